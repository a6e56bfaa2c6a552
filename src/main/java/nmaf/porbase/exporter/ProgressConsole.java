/*
 * Shows a progress dialog while a list of export queries runs one at a time through a single
 * ExportTask, then reports the summed bibliographic and authority record counts. runExtraction
 * stores the database, format and punctuation and starts the first query. exportFinished adds one
 * query's counts to the totals and starts the next. Once the iterator is exhausted, runNextQuery
 * hides the dialog, shows a summary message and disposes it. Cancelling or closing interrupts the
 * task and disposes the dialog, after which exportFinished no longer starts further queries
 * because the dialog is not displayable.
 */
package nmaf.porbase.exporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.util.swing.SwingUtil;

/**
 * Progress dialog that runs a list of export queries one after another
 * and reports the number of extracted records when all are done.
 */
public class ProgressConsole extends JDialog {

    /**
     * Wraps the piped output stream given to the constructor.
     */
    private PrintWriter writer;

    private PipedInputStream input;

    private ExportTask task;

    /**
     * Advanced one step per runNextQuery call; elements are cast to ExportQuery, so the list must
     * hold only that type.
     */
    private Iterator queries;

    private MarcDBAccess db;

    /**
     * Running totals across all queries: index 0 counts bibliographic records and index 1
     * authority records, as reported in the summary message.
     */
    private int [] recStats;

    /**
     * Format and punctuation are passed unchanged to every query in the list.
     */
    MarcDBAccess.ExportFormat format;
    MarcDBAccess.IsbdPontucation ponctuation;

    /** Creates new form ProgressConsole */
    public ProgressConsole(Frame parent, boolean modal, PipedInputStream input, PipedOutputStream output) {
        super(parent, modal);
        initComponents();
        SwingUtil.positionWindowInCenterOfScreen(this);
        writer = new PrintWriter(output);
        this.input = input;

        // One task object is reused for every query, and it receives this dialog so that work can
        // be tied back to it.
        task = new ExportTask(this);
        recStats = new int[2];
        recStats[0] = 0;
        recStats[1] = 0;
    }

    /**
     * Starts only the first query; each later one is started from exportFinished. With an empty
     * list the summary appears at once with zero counts.
     */
    public void runExtraction(MarcDBAccess db,
                              List queries,
                              MarcDBAccess.ExportFormat format,
                              MarcDBAccess.IsbdPontucation ponctuation) throws MarcDBException {
        this.db = db;
        this.queries = queries.iterator();
        this.format = format;
        this.ponctuation = ponctuation;
        runNextQuery();

    }

    /**
     * Either hands the next query's search and the bibliographic and authority file names to the
     * task, or finishes the whole run.
     */
    private void runNextQuery() {
        if (queries.hasNext()) {
            ExportQuery eq = (ExportQuery) queries.next();
            task.go(db, eq.query, eq.bibFilename, eq.autFilename, format, ponctuation);
            System.err.println(recStats);
        } else {
            setVisible(false);
            // showMessageDialog blocks until the user dismisses it, so dispose runs only
            // afterwards.
            JOptionPane.showMessageDialog(null,
                                          "Exportação completa. \n" +
                                          "Foram extraidos " + recStats[0] +
                                          " registos bibliográficos e " +
                                          recStats[1] + " registos de autoridade.",
                                          "Resultado",
                                          JOptionPane.INFORMATION_MESSAGE);
            dispose();
        }
    }

    /**
     * Adds one query's counts and continues. For example, totals {10, 2} plus taskStats {5, 1}
     * give {15, 3}. A null taskStats ends the run without a summary.
     */
    public void exportFinished(int[] taskStats) {
        Toolkit.getDefaultToolkit().beep();
        // After Cancelar (or closing) the dialog is disposed: the remaining queries are not run.
        if (taskStats != null && isDisplayable()) {
            recStats[0] += taskStats[0];
            recStats[1] += taskStats[1];
            runNextQuery();
        } else {
            setVisible(false);
            dispose();
        }
    }

    /** This method is called from within the constructor to
         * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        progressBar = new JProgressBar();
        jPanel3 = new JPanel();
        cancelarButton = new JButton();

        setTitle("Extracção em processamento...");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new BorderLayout());

        jPanel1.setMinimumSize(new Dimension(40, 30));
        jPanel1.setPreferredSize(new Dimension(400, 80));
        jLabel2.setText("Extracção em processamento. Por favor aguarde.");
        jPanel1.add(jLabel2, BorderLayout.NORTH);

        // Indeterminate mode animates without a count, since the dialog receives no per-record
        // progress.
        progressBar.setIndeterminate(true);
        jPanel2.add(progressBar);

        jPanel1.add(jPanel2, BorderLayout.CENTER);

        cancelarButton.setText("Cancelar");
        cancelarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelarButtonActionPerformed(evt);
            }
        });

        jPanel3.add(cancelarButton);

        jPanel1.add(jPanel3, BorderLayout.SOUTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the dialog around the panel's preferred 400×80 size.
        pack();
    }

    /**
     * Interrupts the running task, then disposes the dialog. The disposal makes isDisplayable
     * false, which stops exportFinished from starting the next query.
     */
    private void cancelarButtonActionPerformed(ActionEvent evt) {
        task.interrupt();
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Same path as the Cancelar button, so closing the window also ends the run.
        task.interrupt();
        setVisible(false);
        dispose();
    }

    public static void main(String args[]) {

    }

    private JButton cancelarButton;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JProgressBar progressBar;

}
