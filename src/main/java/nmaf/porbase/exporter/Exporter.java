/*
 * Turns a text file of queries into MARC export files. exportWithUi reads the file, splits it into
 * queries, and gives each query numbered bib and auth file names in the chosen format. It then
 * connects to the database through HorizonDB and sets the record type. Without a parent frame it
 * exports each query in turn on the calling thread; with one it hands all queries to a
 * ProgressConsole. export and main are shortcuts using default settings.
 */
package nmaf.porbase.exporter;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import nmaf.marcdb.MarcDB;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBException;
import nmaf.marcdb.horizon.HorizonClient;
import nmaf.marcdb.horizon.HorizonDB;

import org.apache.log4j.Category;

public class Exporter {
    static Category log = Category.getInstance( Exporter.class.getName() );

    public static void exportWithUi(Reader queriesReader, int recType, boolean extractLinked, MarcDBAccess.ExportFormat format, MarcDBAccess.IsbdPontucation ponctuation, Frame parent, File toDir, DatabaseConfig dbConf) throws MarcDBException, FileNotFoundException, IOException{
        
        // All text is gathered first because queries may span several lines; each newline or
        // carriage return becomes a space.
        StringBuffer queries = new StringBuffer();
        
        // Ler o ficheiro com todas as queries
        int cbuf = 0x20;
        while ( (cbuf = queriesReader.read()) != -1 ){
            if ( ((char)cbuf)=='\n' || ((char)cbuf)=='\r' )
                queries.append(' ');
            else
                queries.append( (char)cbuf );
        }

        // Pipes are made only for the progress console; with no parent both stay null and are not
        // used.
        PipedInputStream in = null;
        PipedOutputStream out = null;
        if ( parent != null ){
            in = new PipedInputStream();
            out = new PipedOutputStream( in );
        }
        
        // Separar cada query por um delimitador
        StringTokenizer st = new StringTokenizer( queries.toString(),"\u00ab\u00ab\u00bb\u00bb" );

        // Numero de query
        int c = 0;

        List expQueries = new ArrayList();
        // StringTokenizer splits on each single « or » character, not on the four-character
        // sequence, and skips empty tokens. Any text between them becomes its own query; blanks
        // alone are no query.
        while (st.hasMoreTokens()) {
            String query = st.nextToken().trim();
            if ( query.equals("") )
                continue;
            // c counts only non-empty queries, so numbering has no gaps: the second query becomes
            // bib-2 and auth-2.
            c++;

            String filenameExtention;
            // MarcXchange output goes to .xml files; every other format goes to .iso.
            if ( format == MarcDBAccess.ExportFormat.MarcXchange )
                filenameExtention = "xml";
            else
                filenameExtention = "iso";
            
            ExportQuery eq = new ExportQuery();
            eq.query  = query;
            eq.autFilename = "auth-" + String.valueOf(c) + "." + filenameExtention;
            eq.bibFilename = "bib-" + String.valueOf(c) + "."  + filenameExtention;
            // With extractLinked off only one file is written: record type 1 leaves the authority
            // name empty, any other type leaves the bib name empty.
            if ( !extractLinked ){
                // tipo 1: registos bibliograficos
                if ( recType == 1 )
                    eq.autFilename = "";
                else
                    eq.bibFilename = "";
            }
            
            // An empty name marks a file not to write, so it is left empty instead of being turned
            // into a path.
            if ( toDir != null ){
                if ( !eq.autFilename.equals("") )
                    eq.autFilename = new File( toDir, eq.autFilename ).getAbsolutePath();
                if ( !eq.bibFilename.equals("") )
                    eq.bibFilename = new File( toDir, eq.bibFilename ).getAbsolutePath();
            }
            expQueries.add( eq );
        }

        MarcDB mdb;
        // Every branch uses HorizonDB. SQL Server gets the Microsoft JDBC driver and a URL built
        // from the config. Without a config, the connection of HorizonClient.properties is used.
        if ( dbConf == null ){
            HorizonDB hdb = new HorizonDB();
            hdb.connect( HorizonClient.getDbConnection() );
            mdb = hdb;
        }
        else if ( dbConf.isSybase() ){
            mdb = new HorizonDB();
            mdb.connect( dbConf.toConnectString() );
        }
        else {
            mdb = new HorizonDB("com.microsoft.jdbc.sqlserver.SQLServerDriver", dbConf.toSqlServerUrl() );
            mdb.connect( dbConf.toConnectString() );
        }
        MarcDBAccess acc = mdb.getAccess();
        // The record type applies to every query run through this access object.
        acc.setRecordType( recType );
                
        // Without a parent frame each query runs in file order on this thread, and the method
        // returns only after all are written.
        if ( parent == null ){
            Iterator i = expQueries.iterator();
            while ( i.hasNext() ){
                ExportQuery eq = (ExportQuery)i.next();
                acc.exportToFile( eq.query, eq.bibFilename, eq.autFilename, format, ponctuation, null );
            }
        }
        else {
            // The console is created non-modal so show returns and runExtraction can start.
            ProgressConsole console = new ProgressConsole( parent, false, in, out );
            console.show();
            console.runExtraction( acc, expQueries, format, ponctuation );
        }
    }
    
    public static void export( Reader queriesReader, int recType, boolean extractLinked ) throws MarcDBException, FileNotFoundException, IOException {
        // Defaults: the Iso2709_Iso5426 format, punctuation kept, no window, files in the working
        // directory, and the connection from HorizonClient.
        exportWithUi(queriesReader, recType, extractLinked, MarcDBAccess.ExportFormat.Iso2709_Iso5426, MarcDBAccess.IsbdPontucation.Keep,null,null,null);
    }
    
    public static void main( String arg[] ){
        if ( arg.length != 1 ){
            System.out.println("Parametros invalidos. Use: java horizon.Exporter nome_ficheiro_com_query");
            return;
        }
        
        try {
            FileReader fr = new FileReader( arg[0] );
            // Record type 1 means bibliographic records, with linked records also extracted.
            export( fr, 1, true );
        }
        catch ( Exception e ){
            System.err.println( e.getMessage() );
        }
    }
}
