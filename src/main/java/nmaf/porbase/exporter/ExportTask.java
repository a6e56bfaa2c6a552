/*
 * Runs one database export on a background SwingWorker so the interface is not blocked, and
 * reports the record counts to a ProgressConsole. go stores its arguments in fields and then
 * starts the worker. The worker builds an ActualTask, whose constructor performs the export and
 * keeps the counts. When the worker ends, finished hands those counts to the console.
 */
package nmaf.porbase.exporter;

import javax.swing.JOptionPane;

import nmaf.marcdb.MarcDBAccess;
import nmaf.util.swing.SwingWorker;

import org.apache.log4j.Logger;

public class ExportTask {
    private static Logger log = Logger.getLogger(ExportTask.class);

    MarcDBAccess db;
    String query;
    String bibFilename;
    String autFilename;
    ProgressConsole parent;
    /**
     * Stays null until go runs, so interrupt and getRecStats need go to have been called first.
     */
    SwingWorker worker = null;
    MarcDBAccess.ExportFormat format;
    MarcDBAccess.IsbdPontucation ponctuation;
    
    public ExportTask( ProgressConsole parent ){
        this.parent = parent;
    }
    
    /**
     * The fields are assigned before the worker starts, because ActualTask reads them on the
     * worker thread.
     */
    public void go( MarcDBAccess db, String query, String bibFilename, String autFilename, MarcDBAccess.ExportFormat format, MarcDBAccess.IsbdPontucation ponctuation ){
        this.db = db;
        this.query = query;
        this.bibFilename = bibFilename;
        this.autFilename = autFilename;
        this.format = format;
        this.ponctuation = ponctuation;
        
        worker = new SwingWorker() {
            public Object construct() {
                try {
                    // Export errors are caught inside ActualTask, so this path still returns an
                    // array, zero-filled after an error.
                    return new ActualTask().recStats;
                } catch (Exception e) {
					JOptionPane.showMessageDialog(
						null,
						"N\u00e3o foi poss\u00edvel executar a extrac\u00e7\u00e3o.\n"
							+ "A base de dados retornou um erro:\n\n"
							+ e.getMessage(),
						"Erro na Base de Dados",
						JOptionPane.ERROR_MESSAGE);
					log.warn(e.getMessage(),e);
    
					// A null result reaches exportFinished in place of counts.
					return null;
                }
            }

            //Runs on the event-dispatching thread.
            public void finished() {
                // Passes the worker's result: the record counts, or null when building the task
                // failed.
                parent.exportFinished( (int[])get() );
            }
        };
        
        worker.start();
    }

    public void interrupt() {
        worker.interrupt();
    }

    public void run() {

    }
    
    /**
     * Returns the value produced by construct: the counts array, or null after an error.
     */
    public int[] getRecStats(){
        return (int[])worker.get();
    }
    
    class ActualTask {
        public int[] recStats;
        
        ActualTask() {
            try {
                // A null is passed as the last argument of exportToFile.
                recStats = db.exportToFile( query, bibFilename, autFilename, format, ponctuation, null );
            } catch ( Exception e ){
                log.error( e.getMessage(),e );
                e.printStackTrace();
                // After a failed export the counts are a two-element array of zeros, so the
                // console still gets an array.
                recStats = new int[2];
                JOptionPane.showMessageDialog(
                    null,
                    e.getMessage(),
                    "Erro",
                    JOptionPane.ERROR_MESSAGE );
            }
        }
        
    } 
}
