package stubs.horizon;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;

/**
 * Stand-in for the Horizon catalogue server (Sybase ASE / MS SQL Server) and the purl.pt PURL
 * service. Creates, when missing (or with --reset), the H2 database horizon in the data folder with
 * schema.sql and sample-data.sql of stubs/resources/horizon (and stubs/resources/importer/extra.sql),
 * then serves it over TCP, where the
 * stand-in drivers com.sybase.jdbc2.jdbc.SybDriver and com.microsoft.jdbc.sqlserver.SQLServerDriver
 * reach it (jdbc:sybase:Tds:localhost:5000/horizon), and starts the PURL resolver.
 * <p/>
 * Start: java stubs.horizon.HorizonStandIn [--reset] [db port (5000)] [purl port (8077)]
 * Data: the folder of the system property horizon.standin.dir, by default
 * ${java.io.tmpdir}/nmaf-horizon (file horizon.mv.db). User horizon, password horizon.
 */
public class HorizonStandIn {

    public static final String USER = "horizon";
    public static final String PASSWORD = "horizon";

    /** Runs schema.sql and sample-data.sql on a connection to an empty database. */
    public static void load(Connection con, boolean withSampleData) throws SQLException {
        Statement st = con.createStatement();
        st.execute("RUNSCRIPT FROM 'classpath:/horizon/schema.sql' CHARSET 'UTF-8'");
        if (withSampleData)
            st.execute("RUNSCRIPT FROM 'classpath:/horizon/sample-data.sql' CHARSET 'UTF-8'");
        st.close();
    }

    public static void main(String[] args) throws Exception {
        boolean reset = args.length > 0 && args[0].equals("--reset");
        int a = reset ? 1 : 0;
        String dbPort = args.length > a ? args[a] : "5000";
        int purlPort = args.length > a + 1 ? Integer.parseInt(args[a + 1]) : 8077;

        File dir = new File(System.getProperty("horizon.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "nmaf-horizon").getPath()));
        dir.mkdirs();
        File dbFile = new File(dir, "horizon.mv.db");
        if (reset)
            dbFile.delete();
        if (!dbFile.exists()) {
            Connection con = DriverManager.getConnection("jdbc:h2:" + new File(dir, "horizon").getAbsolutePath()
                    + ";MODE=MSSQLServer", USER, PASSWORD);
            load(con, true);
            // the records the importer's programs name
            con.createStatement().execute("RUNSCRIPT FROM 'classpath:/importer/extra.sql' CHARSET 'UTF-8'");
            con.close();
            System.out.println("Created " + dbFile + " with the sample catalogue");
        }
        Server.createTcpServer("-tcpPort", dbPort, "-baseDir", dir.getAbsolutePath()).start();
        System.out.println("Horizon stand-in: jdbc:sybase:Tds:localhost:" + dbPort + "/horizon"
                + " (jdbc:h2:tcp://localhost:" + dbPort + "/horizon), data in " + dir);
        new PurlResolver(PurlResolver.sampleIds()).start(purlPort);
        System.out.println("PURL stand-in: http://localhost:" + purlPort + "/servicos/getPurlInfo?purl=N");
    }
}
