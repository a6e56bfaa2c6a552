/*
 * Tests MarcinImporter, RecordItemsManager and the maintenance and PURL programs against a named
 * in-memory H2 database in MSSQLServer mode. setUp starts an H2 TCP server on a free port, sets
 * horizon.standin.url and lowers the marcin timeout. It also writes a MarcinImporter.properties
 * naming that server and installs a context class loader that returns it, then drops
 * HorizonClient's static connection so it reconnects here. tearDown undoes these steps. Before
 * each test every object is dropped and the HorizonStandIn catalogue plus extra.sql are loaded
 * again, because the tests change rows. Results are checked by reading rows through value().
 */
package nmaf.porbase.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marcdb.horizon.HorizonClient;
import nmaf.util.DateUtil;
import nmaf.util.sql.SqlUtil;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.horizon.HorizonStandIn;
import stubs.horizon.PurlResolver;

/**
 * The importer's jobs on an in-memory Horizon stand-in (schema and sample catalogue of
 * stubs/resources/horizon, the records of stubs/resources/importer/extra.sql), served over TCP to
 * the stand-ins of marcin.exe, KillBib.exe and KillAuth.exe, which MarcinImporter.properties
 * (replaced through the context class loader) points at. HorizonClient reaches it through the system property horizon.standin.url.
 */
public class ImporterDbTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the database alive between connections, including those made over
     * TCP by other processes.
     */
    static final String URL = "jdbc:h2:mem:importer-test;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    static Connection con;
    static Server server;
    static File props;
    static ClassLoader loader;
    static String previousUrl;
    /**
     * Saved in setUp and put back in tearDown, since MARCIN_TIMEOUT_IN_SECS is static and shared
     * with other test classes.
     */
    static int previousTimeout;

    @BeforeClass
    public static void setUp() throws Exception {
        con = DriverManager.getConnection(URL, "horizon", "horizon");
        // Binding port 0 and closing the socket yields a free port number. It is needed before the
        // server starts because the properties file names it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        server = Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
        previousUrl = System.setProperty("horizon.standin.url", URL);
        previousTimeout = MarcinImporter.MARCIN_TIMEOUT_IN_SECS;
        // Twenty seconds bounds how long each marcin call is waited for in these tests.
        MarcinImporter.MARCIN_TIMEOUT_IN_SECS = 20;

        props = File.createTempFile("MarcinImporter", ".properties");
        FileWriter w = new FileWriter(props);
        // The db value names the in-memory database, so the programs reach over TCP the same data
        // this class's connection loads.
        w.write("host=localhost:" + port + "\nuser=horizon\npassword=horizon\ndb=mem:importer-test\n");
        w.close();
        final URL propsUrl = props.toURI().toURL();
        loader = Thread.currentThread().getContextClassLoader();
        // Only getResource is overridden. ClassLoader.getResourceAsStream goes through
        // getResource, so both ways of loading MarcinImporter.properties get the temp file, and
        // every other name goes to the previous loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            public URL getResource(String name) {
                return name.equals("MarcinImporter.properties") ? propsUrl : super.getResource(name);
            }
        });
        // the static client may hold a connection elsewhere: closing it makes it reconnect here
        HorizonClient.getDbConnection().close();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // The class loader is put back first, so nothing after this point still sees the temp
        // properties.
        Thread.currentThread().setContextClassLoader(loader);
        props.delete();
        // Closing the static connection again keeps HorizonClient from holding a connection to a
        // database this class is about to stop.
        HorizonClient.getDbConnection().close();
        if (previousUrl == null)
            System.clearProperty("horizon.standin.url");
        else
            System.setProperty("horizon.standin.url", previousUrl);
        MarcinImporter.MARCIN_TIMEOUT_IN_SECS = previousTimeout;
        server.stop();
        con.close();
    }

    @Before
    public void load() throws Exception {
        con.createStatement().execute("DROP ALL OBJECTS");
        HorizonStandIn.load(con, true);
        // CHARSET 'UTF-8' sets how the bytes of extra.sql are decoded.
        con.createStatement().execute("RUNSCRIPT FROM 'classpath:/importer/extra.sql' CHARSET 'UTF-8'");
    }

    /**
     * The result type follows the column: counts come back as Long, hence 0L and 3L in the
     * assertions.
     */
    static Object value(String sql) {
        return SqlUtil.getSingleValue(sql, con);
    }

    @Test
    public void updatesAndInsertsRecordsThroughMarcin() throws Exception {
        MarcinImporter imp = new MarcinImporter();
        Record rec = HorizonClient.getRecord("1389699", HorizonClient.IdentificationSpace.NCB);
        rec.getSingleField(200).getSingleSubfield('a').setValue("Levantado do chão");
        // A successful update through marcin counts as one bib overlay and is visible when the
        // record is read back.
        assertTrue(imp.updateRecord(rec, 1389699));
        assertEquals(1, imp.getBibOverlays());
        assertEquals("Levantado do chão", HorizonClient.getRecord("1389699", HorizonClient.IdentificationSpace.NCB)
                .getSingleField(200).getSingleSubfieldValue('a'));
        assertTrue(imp.updateRecord(rec, 1389699, Boolean.TRUE));

        Record aut = HorizonClient.getRecord("37169", HorizonClient.IdentificationSpace.NCA);
        aut.getSingleField(400).getSingleSubfield('a').setValue("Sousa, José de");
        assertTrue(imp.updateAutRecord(aut, 37169));
        assertEquals("Sousa, José de", HorizonClient.getRecord("37169", HorizonClient.IdentificationSpace.NCA)
                .getSingleField(400).getSingleSubfieldValue('a'));

        Record added = new Record();
        added.setLeader("00000nam  2200000   450 ");
        added.addField(1).setValue("777");
        Field f200 = new Field(200, '1', ' ');
        f200.addSubfield('a', "Novo registo");
        added.addField(f200);
        Field f966 = new Field(966, ' ', ' ');
        f966.addSubfield('l', "BN");
        f966.addSubfield('s', "L. 1 V.");
        added.addField(f966);
        // Following prepareBibRecordForInsert, the 001 value 777 moves to 035$a, and the 966
        // holding both $l and $s becomes a 977 item, so one item is added.
        assertTrue(imp.insertRecord(added));
        assertEquals(1, imp.getBibAdditions());
        assertEquals(1, imp.getItemAdditions());
        // getMaxNcb finds the record just inserted, as the highest bib number.
        Record back = HorizonClient.getRecordWithFullItem(String.valueOf(HorizonClient.getMaxNcb()),
                HorizonClient.IdentificationSpace.NCB);
        assertEquals("777", back.getSingleField(35).getSingleSubfieldValue('a'));
        assertEquals("Novo registo", back.getSingleField(200).getSingleSubfieldValue('a'));
        // The item keeps the 966 call $s in 977$1 and the location $l in 977$9.
        assertEquals("L. 1 V.", back.getSingleField(977).getSingleSubfieldValue('1'));
        assertEquals("BN", back.getSingleField(977).getSingleSubfieldValue('9'));
    }

    @Test
    public void reportsTheMistrakeOfARecordMarcinCouldNotStore() throws Exception {
        MarcinImporter imp = new MarcinImporter();
        Record rec = HorizonClient.getRecord("113", HorizonClient.IdentificationSpace.NCB);
        // 424242 is no bib in the database, so marcin cannot store the record.
        rec.getSingleField(1).setValue("424242");
        assertFalse(imp.updateRecord(rec, 424242));
        assertEquals(1, imp.getBibErrors());
        assertEquals(0, imp.getBibOverlays());
        // getMistrake gives 1, the same number as the mistrake row holding the error message.
        assertEquals(1, imp.getMistrake());
        assertEquals("bib# 424242 not found", imp.getErrorMessage());
        assertEquals("bib# 424242 not found", value("select error_message from mistrake where mistrake#=1"));
    }

    @Test
    public void marksDeletedAndWipesRecordsAndItems() throws Exception {
        MarcinImporter imp = new MarcinImporter();
        // This name is written as change_user on every row the deletes touch.
        imp.setUserEfective("tester");
        Connection hz = HorizonClient.getDbConnection();
        // change_date holds the int form of today's date, so that is what the checks compare
        // against.
        int today = DateUtil.dateToInt(new java.util.Date());

        assertTrue(imp.deleteRecord(113, hz));
        // Marking deleted sets position 5 of the leader row (tag 000) to 'd' rather than removing
        // the record.
        assertEquals("00000dam  2200000   450", value("select text from bib where bib#=113 and tag='000'"));
        assertEquals("tester", value("select change_user from bib_control where bib#=113"));
        assertEquals(today, value("select change_date from bib_control where bib#=113"));
        // An unknown bib number makes deleteRecord return false.
        assertFalse(imp.deleteRecord(424242, hz));

        assertTrue(imp.deleteAutRecord(37169, hz));
        assertEquals('d', value("select text from auth where auth#=37169 and tag='000'").toString().charAt(5));
        assertEquals("tester", value("select change_user from auth_control where auth#=37169"));

        assertTrue(imp.deleteItem(1315595, "B1315595", hz));
        // A deleted item stays in the table with its barcode rewritten as " D_" followed by the
        // old barcode.
        assertEquals(" D_B1315595", value("select ibarcode from item where call='L. 5432 V.'"));
        assertEquals("tester", value("select change_user from item where ibarcode=' D_B1315595'"));
        // A barcode that is not among the bib's items makes deleteItem return false.
        assertFalse(imp.deleteItem(1315595, "B0000000", hz));

        // Wiping removes the bib rows and its items, and leaves kill_bib empty afterwards.
        assertTrue(imp.wipeRecord(1315595, hz));
        assertEquals(0L, value("select count(*) from bib where bib#=1315595"));
        assertEquals(0L, value("select count(*) from item where bib#=1315595"));
        assertEquals(0L, value("select count(*) from kill_bib"));
        assertTrue(imp.wipeAutRecord(37169, hz));
        assertEquals(0L, value("select count(*) from auth where auth#=37169"));
        assertEquals(0L, value("select count(*) from kill_auth"));
    }

    @Test
    public void editsTheItemsOfARecord() throws Exception {
        RecordItemsManager man = new RecordItemsManager();
        man.setUser("tester");
        man.setRecord("1315595", HorizonClient.IdentificationSpace.NCB);
        assertEquals(2, man.getItems().size());
        // Iterates a copy, so deleteItem may change the manager's own list during the loop.
        for (Item i : new ArrayList<Item>(man.getItems())) {
            if (i.getBarCode().equals("B1315595"))
                i.setLocation("BN");
            else
                man.deleteItem(i);
        }
        Item created = new Item();
        created.setCall("L. 7 V.");
        created.setLocation("BND");
        created.setCollection("GERAL");
        created.setIType("mon");
        created.setCallType("L");
        created.setItemStatus("i");
        man.createItem(created);
        man.commitChanges();

        assertEquals("BN", value("select location from item where ibarcode='B1315595'"));
        assertEquals("tester", value("select change_user from item where ibarcode='B1315595'"));
        // The other item was not removed but renamed, like deleteItem on the importer.
        assertEquals(" D_B1315596", value("select ibarcode from item where call='S.A. 1001 V.'"));
        assertEquals("BND", value("select location from item where call='L. 7 V.' and bib#=1315595"));

        // an item lacking a required value is not written
        man = new RecordItemsManager();
        man.setRecord("1315595", HorizonClient.IdentificationSpace.NCB);
        // The table now has 3 rows for the bib: the kept item, the " D_" item and the new L. 7 V.
        // item. The manager lists 2, so the " D_" item is not among them.
        assertEquals(2, man.getItems().size());
        Item invalid = new Item();
        invalid.setLocation("BN");
        man.createItem(invalid);
        try {
            man.commitChanges();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Invalid item"));
        }
        // Still 3 rows, so the failed commit wrote nothing.
        assertEquals(3L, value("select count(*) from item where bib#=1315595"));
    }

    @Test
    public void maintenanceProgramsChangeTheRecordsTheyName() throws Exception {
        // Each program runs with no arguments and changes fixed records: 113, the items of
        // 1315595, authority 37169 and bib 1389699.
        int today = DateUtil.dateToInt(new java.util.Date());
        TestRecordDelete.main(new String[0]);
        assertEquals('d', value("select text from bib where bib#=113 and tag='000'").toString().charAt(5));
        TestItemDelete.main(new String[0]);
        assertEquals(2L, value("select count(*) from item where bib#=1315595 and location='BN'"));
        TestAuthRecordUpdate.main(new String[0]);
        assertEquals(today, value("select change_date from auth_control where auth#=37169"));
        try {
            TestRecordUpdate.main(new String[0]);
        } finally {
            // Puts the timeout back to this class's 20 seconds, whatever TestRecordUpdate leaves
            // in the static field.
            MarcinImporter.MARCIN_TIMEOUT_IN_SECS = 20;
        }
        assertEquals(today, value("select change_date from bib_control where bib#=1389699"));
    }

    @Test
    public void purlProgramsRenameAndAddTheItemsOfPurls() throws Exception {
        // the PURL resolver that HorizonClient.properties names
        PurlResolver purl = new PurlResolver(PurlResolver.sampleIds());
        // Stopped in the finally block so the port is freed even if a check fails.
        purl.start(8077);
        try {
            PurlCotaconverter.main(new String[0]);
            // The converter rewrites bib 4's item call as "PURL 4/1" and puts the online-access
            // note before it in notes.
            assertEquals("PURL 4/1", value("select call from item where bib#=4"));
            assertEquals("Acesso em linha: PURL 4/1", value("select notes from item where bib#=4"));
            PurlCotaCreator.main(new String[0]);
            assertEquals("PURL 4/0", value("select call from item where bib#=4 and call<>'PURL 4/1'"));
            PurlCotaCreator2.main(new String[0]);
            assertEquals("PURL 539/0,PURL 539/1,PURL 539/2",
                    value("select listagg(call, ',') within group (order by call) from item where bib#=539"));
        } finally {
            purl.stop();
        }
    }
}
