/*
 * Command-line entry point that exports authority records: the one argument names a file of
 * queries, which is passed to Exporter.export with linked records also extracted.
 */
package nmaf.porbase.exporter;

import java.io.FileReader;

import org.apache.log4j.Category;

public class AuthExporter {
    static Category log = Category.getInstance( AuthExporter.class.getName() );
    
    public static void main( String arg[] ){
        // Exactly one argument is required; otherwise a usage line is printed and nothing is
        // exported.
        if ( arg.length != 1 ){
            System.out.println("Parametros invalidos. Use: java horizon.AuthExporter nome_ficheiro_com_query");
            return;
        }
        
        try {
            FileReader fr = new FileReader( arg[0] );
            // record type 2: authority records
            Exporter.export( fr, 2, true );
        }
        catch ( Exception e ){
            // Any failure, including a missing query file, only prints its message.
            System.err.println( e.getMessage() );
        }
    }
          
}
