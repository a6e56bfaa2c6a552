/*
 * Runs the exporter's jobs against a named in-memory H2 database in MSSQLServer mode, filled by
 * HorizonStandIn.load and reached by the Horizon drivers through the system property
 * horizon.standin.url. setUp loads the catalogue, sets that property while remembering its old
 * value, and makes a temp folder that all tests write into. tearDown reverses these steps. One
 * test saves and reloads the database list of an ExporterUi built without its window. Another
 * checks the .iso files exportWithUi writes per query. A third runs both main programs in child
 * JVMs that reach the same data over H2's TCP server.
 */
package nmaf.porbase.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nmaf.marcdb.MarcDBAccess.ExportFormat;
import nmaf.marcdb.MarcDBAccess.IsbdPontucation;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.horizon.HorizonStandIn;

/**
 * The exporter's jobs on the Horizon stand-in's sample catalogue (bibs 1-5, auths 1-3) in an
 * in-memory H2 database, which both stand-in drivers reach through horizon.standin.url.
 */
public class ExporterTest {

    /**
     * The database name is also used in the TCP URL of the command-line test, and
     * DB_CLOSE_DELAY=-1 keeps it alive for connections opened later.
     */
    static final String URL = "jdbc:h2:mem:exporter-test;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    static Connection con;
    static String previousUrl;
    static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        // This connection stays open for the whole class and ends the database with SHUTDOWN in
        // tearDown.
        con = DriverManager.getConnection(URL, HorizonStandIn.USER, HorizonStandIn.PASSWORD);
        HorizonStandIn.load(con, true);
        // setProperty returns the previous value, which tearDown puts back or clears so later
        // classes see the property as before.
        previousUrl = System.setProperty("horizon.standin.url", URL);
        dir = Files.createTempDirectory("exporter-test").toFile();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        if (previousUrl == null)
            System.clearProperty("horizon.standin.url");
        else
            System.setProperty("horizon.standin.url", previousUrl);
        con.createStatement().execute("SHUTDOWN");
        delete(dir);
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty folder. listFiles returns
     * null for a plain file, which ends the recursion.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                delete(c);
        f.delete();
    }

    /**
     * Tests read with ISO-8859-1, which maps each byte to one char, so counting chars counts bytes
     * such as record terminators.
     */
    static String read(File f, java.nio.charset.Charset cs) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), cs);
    }

    static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == c)
                n++;
        return n;
    }

    /**
     * Name, host, port, database, user and password feed toString, toConnectString and
     * toSqlServerUrl, and the sybase flag chooses the kind of database.
     */
    static DatabaseConfig config(String name, boolean sybase) {
        DatabaseConfig c = new DatabaseConfig();
        c.setName(name);
        c.setHost("localhost");
        c.setPort("5000");
        c.setDatabase("horizon");
        c.setUser("horizon");
        c.setPassword("horizon");
        c.setSybase(sybase);
        return c;
    }

    /** An ExporterUi whose constructor (the window) has not run: its load/save work headless. */
    static ExporterUi headlessUi() throws Exception {
        // A serialization constructor built on Object's no-arg constructor creates the instance
        // without running any ExporterUi constructor or field initializer, so no window opens and
        // fields stay null until set by reflection.
        Constructor<?> c = sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(ExporterUi.class, Object.class.getDeclaredConstructor());
        return (ExporterUi) c.newInstance();
    }

    static Field field(String name) throws Exception {
        Field f = ExporterUi.class.getDeclaredField(name);
        // setAccessible lets the test read and write the field whatever its declared access.
        f.setAccessible(true);
        return f;
    }

    /**
     * Job 1: the list and the chosen database go to dbs.sav beside the beacon (here only in a temp
     * folder) and come back sorted.
     */
    @Test
    public void databaseListRoundTripsThroughDbsSav() throws Exception {
        File beaconDir = new File(dir, "beacon");
        beaconDir.mkdir();
        // An empty marker file; per the method's comment, dbs.sav is written beside it.
        new File(beaconDir, "horizon_exporter.beacon").createNewFile();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A URLClassLoader with a null parent sees only beaconDir, so the beacon lookup finds this
        // temp folder and nothing on the test class path. The finally block puts the old loader
        // back.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {beaconDir.toURI().toURL()}, null));
        try {
            DatabaseConfig beta = config("Beta", false);
            ExporterUi ui = headlessUi();
            // Deliberately unsorted, Gama, Alfa, Beta, so the reload's sorting shows.
            field("dbConfigs").set(ui, new ArrayList(Arrays.asList(config("Gama", true), config("Alfa", true), beta)));
            field("dbConf").set(ui, beta);
            ui.saveDbsConfig();
            assertTrue(new File(beaconDir, "dbs.sav").isFile());

            // A second fresh instance has nothing in memory, so whatever it holds came from
            // dbs.sav.
            ExporterUi next = headlessUi();
            next.loadDbsConfig();
            DatabaseConfig chosen = (DatabaseConfig) field("dbConf").get(next);
            List list = (List) field("dbConfigs").get(next);
            assertEquals("[Alfa, Beta, Gama]", list.toString());
            // assertSame shows the chosen database is the element of the loaded list itself, not a
            // separate object.
            assertSame(chosen, list.get(1));
            assertFalse(chosen.isSybase());
            assertEquals("localhost:5000,horizon,horizon,horizon", chosen.toConnectString());
            assertEquals("jdbc:microsoft:sqlserver://localhost:5000;DatabaseName=horizon", chosen.toSqlServerUrl());
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /** Job 3: one pair of files per query, in the chosen folder, from each kind of database. */
    @Test
    public void exportWithUiWritesOnePairPerQueryFromEachKindOfDatabase() throws Exception {
        // ISO 2709 / ISO 5426 from Sybase: bibliographic records with their authorities, two queries
        File iso5426 = new File(dir, "iso5426");
        iso5426.mkdir();
        // The first query is a plain line, and the second is delimited by « » and spans two lines.
        // Each query gets its own numbered pair, bib-n.iso and auth-n.iso.
        Exporter.exportWithUi(new StringReader("select bib# from bib_control where bib# in (1,2)\n"
                + "\u00abselect bib# from bib_control\nwhere bib# = 3\u00bb"), 1, true,
                ExportFormat.Iso2709_Iso5426, IsbdPontucation.Keep, null, iso5426, config("Sybase", true));
        String bib1 = read(new File(iso5426, "bib-1.iso"), StandardCharsets.ISO_8859_1);
        assertEquals(2, count(bib1, '\u001d'));
        assertEquals(2, count(read(new File(iso5426, "auth-1.iso"), StandardCharsets.ISO_8859_1), '\u001d'));
        String bib2 = read(new File(iso5426, "bib-2.iso"), StandardCharsets.ISO_8859_1);
        assertEquals(1, count(bib2, '\u001d'));
        assertTrue(bib2, bib2.contains("\u001faMensagem"));
        // length() is 0 both for an empty file and for a missing one.
        assertEquals(0, new File(iso5426, "auth-2.iso").length());

        // the line break between two delimited queries is no query of its own
        File blank = new File(dir, "blank");
        blank.mkdir();
        Exporter.exportWithUi(new StringReader("\u00abselect bib# from bib_control where bib# = 1\u00bb\n\u00abselect bib# from bib_control where bib# = 3\u00bb"), 1, false,
                ExportFormat.Iso2709_Iso5426, IsbdPontucation.Keep, null, blank, config("Sybase", true));
        // Had the newline between the two delimited queries counted as a query, bib-2.iso would
        // hold its output instead of bib 3.
        assertTrue(read(new File(blank, "bib-2.iso"), StandardCharsets.ISO_8859_1).contains("\u001faMensagem"));

        // ISO 2709 / ISO 8859-1 from SqlServer: authority records only, ISBD punctuation removed
        File latin1 = new File(dir, "latin1");
        latin1.mkdir();
        Exporter.exportWithUi(new StringReader("select auth# from auth_control where auth# in (1,2)"), 2, false,
                ExportFormat.Iso2709_ISO8859_1, IsbdPontucation.Remove, null, latin1, config("SqlServer", false));
        String auth = read(new File(latin1, "auth-1.iso"), StandardCharsets.ISO_8859_1);
        assertEquals(2, count(auth, '\u001d'));
        // The folder holds auth-1.iso alone, so this run wrote no bib file.
        assertEquals("[auth-1.iso]", Arrays.toString(latin1.list()));
    }

    /**
     * Job 4: Exporter.main and AuthExporter.main, each in its own JVM started in a working folder,
     * reach the catalogue through HorizonClient.properties (here handed on to this test's database).
     */
    @Test
    public void commandLineExportWritesInWorkingFolder() throws Exception {
        // Port 0 lets H2 choose a free port, read back with getPort. The child JVMs cannot see
        // this JVM's memory, so they reach the in-memory database through this server.
        Server server = Server.createTcpServer("-tcpPort", "0").start();
        try {
            File work = new File(dir, "cli");
            work.mkdir();
            Files.write(new File(work, "bib.txt").toPath(), "select bib# from bib_control where bib# = 3".getBytes());
            Files.write(new File(work, "auth.txt").toPath(), "select auth# from auth_control where auth# = 3".getBytes());
            String url = "jdbc:h2:tcp://localhost:" + server.getPort() + "/mem:exporter-test;MODE=MSSQLServer";

            run(work, url, "nmaf.porbase.exporter.Exporter", "bib.txt");
            assertTrue(read(new File(work, "bib-1.iso"), StandardCharsets.ISO_8859_1).contains("\u001faMensagem"));
            // Exporter.main leaves auth-1.iso without content, since bib 3 brings no authority
            // records into it.
            assertEquals(0, new File(work, "auth-1.iso").length());

            run(work, url, "nmaf.porbase.exporter.AuthExporter", "auth.txt");
            assertTrue(read(new File(work, "auth-1.iso"), StandardCharsets.ISO_8859_1).contains("\u001faPoesia portuguesa"));
            // bib-1.iso held bib 3 after the first run, so this shows AuthExporter.main leaves it
            // empty or removes it.
            assertEquals(0, new File(work, "bib-1.iso").length());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the JVM of java.home with this test's class path, the working folder set to work, a
     * headless AWT, ISO-8859-1 default encoding and the TCP URL. Both output streams go to
     * out.log.
     */
    static void run(File work, String url, String main, String arg) throws Exception {
        File java = new File(System.getProperty("java.home"), "bin/java");
        Process p = new ProcessBuilder(java.getPath(), "-Dfile.encoding=ISO-8859-1", "-Djava.awt.headless=true",
                "-Dhorizon.standin.url=" + url, "-cp", System.getProperty("java.class.path"), main, arg)
                .directory(work).redirectErrorStream(true).redirectOutput(new File(work, "out.log")).start();
        // The timed waitFor returns false if the child is still running after 60 seconds, which
        // fails the test.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The child's log is the failure message, so a non-zero exit shows what the program
        // printed.
        assertEquals(read(new File(work, "out.log"), StandardCharsets.ISO_8859_1), 0, p.exitValue());
    }
}
