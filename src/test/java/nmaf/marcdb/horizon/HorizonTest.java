package nmaf.marcdb.horizon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import nmaf.marc.Field;
import nmaf.marc.Record;
import nmaf.marc.RecordType;
import nmaf.marc.Subfield;
import nmaf.marcdb.MarcDBAccess;
import nmaf.marcdb.MarcDBAccess.ExportFormat;
import nmaf.marcdb.MarcDBAccess.IsbdPontucation;
import nmaf.marcdb.RecordStatus;
import nmaf.marcdb.horizon.datamodel.FullBib;
import nmaf.marcdb.horizon.datamodel.MarcExtraction;
import nmaf.marcdb.horizon.dataobject.DOFullAuth;
import nmaf.marcdb.horizon.dataobject.DOFullBib;
import nmaf.marcdb.horizon.dataobject.DOMarcExtraction;
import nmaf.util.DateUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.horizon.HorizonStandIn;
import stubs.horizon.PurlResolver;

/**
 * The jobs of nmaf.marcdb.horizon on an in-memory Horizon stand-in (schema of stubs/resources/horizon)
 * with this test's own small catalogue. HorizonClient's static methods read HorizonClient.properties
 * (Sybase driver stand-in), routed here by the system property horizon.standin.url.
 */
public class HorizonTest {

    static final String URL = "jdbc:h2:mem:horizon-test;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    static final String[] DATA = {
        "INSERT INTO bib VALUES (1,1,'000',NULL,'00000nam  2200000   450 ',NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (1,2,'001',NULL,'1',NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (1,3,'200','1 ',HZ('$aOs Lusíadas$eEDIÇÃO'),NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (1,4,'330','  ',HZ('$a'),NULL,NULL,HZ('aViagem à Índia'))",
        "INSERT INTO bib VALUES (1,5,'461',' 1',HZ('$t$v2$x'),1,2,NULL)",
        "INSERT INTO bib VALUES (1,6,'700',' 1',HZ('$a$4autor'),201,1,NULL)",
        "INSERT INTO bib VALUES (1,7,'702',' 1',HZ('$aPessoa, Fernando$39'),201,9,NULL)",
        "INSERT INTO bib VALUES (2,1,'000',NULL,'00000nas  2200000   450 ',NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (2,2,'001',NULL,'2',NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (2,3,'200','1 ',HZ('$aObras$eedição crítica'),NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (3,1,'000',NULL,'00000dam  2200000   450 ',NULL,NULL,NULL)",
        "INSERT INTO bib VALUES (3,2,'001',NULL,'3',NULL,NULL,NULL)",
        "INSERT INTO auth VALUES (1,1,'000',NULL,'00000nx  j2200000   45  ',NULL,NULL)",
        "INSERT INTO auth VALUES (1,2,'001',NULL,'1',NULL,NULL)",
        "INSERT INTO auth VALUES (1,3,'200',' 1',HZ('$aCamões,$bLuís de'),NULL,NULL)",
        "INSERT INTO auth VALUES (1,4,'550','  ',HZ('$a'),2,NULL)",
        "INSERT INTO auth VALUES (2,1,'000',NULL,'00000nx  j2200000   45  ',NULL,NULL)",
        "INSERT INTO auth VALUES (2,2,'001',NULL,'2',NULL,NULL)",
        "INSERT INTO auth VALUES (2,3,'250','  ',HZ('$aPoesia'),NULL,NULL)",
        "INSERT INTO bib_auth VALUES (1,1)",
        "INSERT INTO bib_control VALUES (1,10957,0,NULL,NULL,10957,0,'cc','u')",
        "INSERT INTO bib_control VALUES (2,10957,0,12121,0,12121,0,'cp','u')",
        "INSERT INTO bib_control VALUES (3,12949,0,14641,0,14641,0,'wd','u')",
        "INSERT INTO auth_control VALUES (1,12121,0,NULL,NULL,12121,0,'cc','u')",
        "INSERT INTO auth_control VALUES (2,14641,0,NULL,NULL,14641,0,'uc','u')",
        "INSERT INTO bib_subfield VALUES ('461','t',' ','TITLE')",
        "INSERT INTO marc_extraction VALUES ('TITLE',1,200,'ae',NULL,NULL,NULL,' :',NULL,NULL)",
        "INSERT INTO bib_subfield VALUES ('461','x',' ','PART')",
        "INSERT INTO marc_extraction VALUES ('PART',1,200,'a/0.9',NULL,NULL,NULL,NULL,NULL,NULL)",
        "INSERT INTO item (bib#,ibarcode,call,call_type,itype,location,collection,n_ex,notes,price)"
                + " VALUES (1,'B1','L. 1 V.','L','mon','BN','GERAL',1,'Dedicatória',10)",
        "INSERT INTO item (bib#,ibarcode,call,itype,location,collection) VALUES (1,' D_B2','L. 2 V.','mon','BN','GERAL')",
        "INSERT INTO copy VALUES (1,2,'P.P. 1','BN','per',1)",
        "INSERT INTO enum_pattern_level VALUES (1,'Vol. ',1)",
        "INSERT INTO enum_pattern_level VALUES (1,'no. ',2)",
        "INSERT INTO holding_summary VALUES (1,'1,1','1,12',7305,7639,'Mensal','Mensal',NULL)",
        "INSERT INTO holding_summary VALUES (1,NULL,NULL,7670,7670,NULL,NULL,'Número especial')",
    };

    static Connection con;
    static PurlResolver purl;
    static File dir;
    static ClassLoader loader;
    static String previousUrl;

    @BeforeClass
    public static void setUp() throws Exception {
        con = DriverManager.getConnection(URL, "horizon", "horizon");
        HorizonStandIn.load(con, false);
        Statement st = con.createStatement();
        for (String sql : DATA)
            st.execute(sql);
        st.close();
        previousUrl = System.setProperty("horizon.standin.url", URL);

        Properties ids = new Properties();
        ids.setProperty("7", "1");
        purl = new PurlResolver(ids);
        int port = purl.start(0);

        // horizon-test.properties, with the resolver's port, found through the context class loader
        dir = Files.createTempDirectory("horizon-test").toFile();
        FileWriter w = new FileWriter(new File(dir, "horizon-test.properties"));
        w.write("horizon.driver=org.h2.Driver\nhorizon.url=" + URL + "\nhorizon.host=localhost\nhorizon.port=1\n"
                + "horizon.database=horizon\nhorizon.user=horizon\nhorizon.password=horizon\n"
                + "purl.service=http://localhost:" + port + "/servicos/\n");
        w.close();
        loader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, loader));

        // the static client may already hold a connection elsewhere: closing it makes it reconnect here
        HorizonClient.getDbConnection().close();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        Thread.currentThread().setContextClassLoader(loader);
        new File(dir, "horizon-test.properties").delete();
        dir.delete();
        purl.stop();
        HorizonClient.getDbConnection().close();
        if (previousUrl == null)
            System.clearProperty("horizon.standin.url");
        else
            System.setProperty("horizon.standin.url", previousUrl);
        con.close();
    }

    static String text(Field f) {
        StringBuilder sb = new StringBuilder();
        for (Subfield sf : f.getSubfields())
            sb.append('$').append(sf.getCode()).append(sf.getValue());
        return sb.toString();
    }

    static List<String> texts(Record r, int tag) {
        List<String> ret = new ArrayList<String>();
        for (Field f : r.getField(tag))
            ret.add(text(f));
        return ret;
    }

    static Access access(int recType) throws Exception {
        HorizonDB db = new HorizonDB("org.h2.Driver", URL);
        db.connect("localhost:1,horizon,horizon,horizon");
        Access a = (Access) db.getAccess();
        a.setRecordType(recType);
        return a;
    }

    // job 1: every way of getting an accessor reaches the database
    @Test
    public void connects() throws Exception {
        HorizonDB syb = new HorizonDB();
        syb.connect("localhost:5000,horizon,horizon,horizon");
        assertEquals("1", syb.getAccess().getRecord("1").getSingleField(1).getValue());
        HorizonDB mss = new HorizonDB("com.microsoft.jdbc.sqlserver.SQLServerDriver",
                "jdbc:microsoft:sqlserver://localhost:1433;DatabaseName=horizon");
        mss.connect("localhost:1433,horizon,horizon,horizon");
        assertEquals(3, ((Access) mss.getAccess()).getRecordIdsByQuery("select bib# from bib where tag='000'").size());
        syb.disconnect();
        mss.disconnect();
        HorizonDB h2 = (HorizonDB) access(1).getMarcDb();
        h2.reconnect();
        assertEquals("1", h2.getAccess().getRecord("1").getNc());
        h2.disconnect();

        Properties p = new Properties();
        p.setProperty("driverClassName", "org.h2.Driver");
        p.setProperty("url", URL);
        p.setProperty("username", "horizon");
        p.setProperty("password", "horizon");
        PooledHorizonDb pool = new PooledHorizonDb(p);
        assertEquals(1, pool.getAccess().getRecord("1").getField(966).size());
        pool.close();

        assertTrue(HorizonClient.isConnectionOk());
        Horizon h = new Horizon("horizon-test.properties");
        assertTrue(h.isConnectionOk());
        h.close();
    }

    // job 2 and the rules a record is assembled by: xref_text, longtext, linked bib, $1, $3, $4
    @Test
    public void getsFullRecords() throws Exception {
        Record r = HorizonClient.getRecord("1", HorizonClient.IdentificationSpace.NCB);
        assertEquals("1", r.getNc());
        assertEquals('m', r.getLeader().charAt(7));
        assertEquals(Arrays.asList("$aOs Lusíadas$eEDIÇÃO"), texts(r, 200));
        assertEquals(Arrays.asList("$aViagem à Índia"), texts(r, 330));
        assertEquals(Arrays.asList("$10012$tObras : edição crítica$v2$xObras"), texts(r, 461));
        assertEquals(Arrays.asList("$aCamões,$bLuís de$4aut$31"), texts(r, 700));
        assertEquals(Arrays.asList("$aPessoa, Fernando$39"), texts(r, 702));
        assertEquals(Arrays.asList("$c1$lBN$mGERAL$nDedicatória$sL. 1 V."), texts(r, 966));

        HorizonClient c = new HorizonClient("horizon-test.properties");
        assertEquals(texts(r, 966), texts(c.obtainRecordByNcb(1), 966));
        Record serial = c.obtainRecordByNcb(2);
        assertEquals(Arrays.asList("$dP.P. 1$jVol. 1no. 1 (Jan. 1990) - Vol. 1no. 12 (Dez. 1990)$lBN$mper",
                "$dP.P. 1$jNúmero especial$lBN$mper"), texts(serial, 930));
        c.close();

        Record aut = HorizonClient.getRecord("1", HorizonClient.IdentificationSpace.NCA);
        assertEquals(Arrays.asList("$aCamões,$bLuís de"), texts(aut, 200));
        assertEquals(Arrays.asList("$aPoesia$32"), texts(aut, 550));
        assertNull(HorizonClient.getRecord("99", HorizonClient.IdentificationSpace.NCB));
    }

    // job 3: the NCB of a PURL comes from the resolver; an unknown PURL (404) gives no record
    @Test
    public void getsRecordsByPurl() throws Exception {
        Horizon h = new Horizon("horizon-test.properties");
        assertEquals("1", h.getRecord("7", HorizonClient.IdentificationSpace.PURL).getNc());
        assertNull(h.getRecord("8", HorizonClient.IdentificationSpace.PURL));
        assertEquals(CatalogingStatus.Unknown, h.getCatalogingStatusOfRecord("8", HorizonClient.IdentificationSpace.PURL));
        h.close();
        HorizonClient c = new HorizonClient("horizon-test.properties");
        assertEquals(CatalogingStatus.CatalogingComplete,
                c.obtainCatalogingStatusOfRecord("7", HorizonClient.IdentificationSpace.PURL));
        assertEquals(CatalogingStatus.Unknown, c.obtainCatalogingStatusOfRecord("8", HorizonClient.IdentificationSpace.PURL));
        c.close();
    }

    // job 4
    @Test
    public void getsPartialRecords() throws Exception {
        Record r = HorizonClient.getPartialRecord("1", new int[] {200, 700}, HorizonClient.IdentificationSpace.NCB);
        assertEquals(2, r.getFields().size());
        assertEquals(Arrays.asList("$aCamões,$bLuís de$4aut$31"), texts(r, 700));
        Record a = access(2).getPartialRecord("1", new int[] {200});
        assertEquals(Arrays.asList("$aCamões,$bLuís de"), texts(a, 200));
        assertEquals(1, a.getFields().size());
    }

    // job 5: 977 from the item table, the record left in its stored encoding (ISO 5426)
    @Test
    public void getsRecordWithFullItems() throws Exception {
        Record r = HorizonClient.getRecordWithFullItem("1", HorizonClient.IdentificationSpace.NCB);
        assertEquals(Arrays.asList("$aOs Lus\u00c2iadas$eEDI\u00d0C\u00c4AO"), texts(r, 200));
        assertEquals(Arrays.asList("$1L. 1 V.$2L$4GERAL$6B1$8mon$9BN$aDedicatória$c1$k10"), texts(r, 977));
        assertEquals(0, r.getField(966).size());
    }

    // job 6: dates from bib_control, deleted from the leader, cataloguing status
    @Test
    public void readsRecordStatus() throws Exception {
        RecordStatus s = HorizonClient.getRecordStatus("2", HorizonClient.IdentificationSpace.NCB);
        assertEquals(DateUtil.int2Date(10957), s.getCreationDate());
        assertEquals(DateUtil.int2Date(12121), s.getChangeDate());
        assertFalse(s.isDeleted());
        assertTrue(HorizonClient.getRecordStatus("3", HorizonClient.IdentificationSpace.NCB).isDeleted());
        assertEquals(DateUtil.int2Date(10957),
                HorizonClient.getRecordStatus("1", HorizonClient.IdentificationSpace.NCB).getChangeDate());
        assertEquals(CatalogingStatus.CooperantRecord,
                HorizonClient.getCatalogingStatusOfRecord("2", HorizonClient.IdentificationSpace.NCB));
        assertEquals(CatalogingStatus.Uncataloged, HorizonClient.getCatalogingStatusOfRecord(2, RecordType.AUTHORITY));
    }

    // job 7: a record is in the range by its change date, or by its creation date when never changed
    @Test
    public void harvestsByDateRange() throws Exception {
        Access a = access(1);
        assertEquals(Arrays.asList("1"), ids(a.listIdentifiers("2000-01-01", "2000-01-01", null)));
        assertEquals(Arrays.asList("1", "2"), ids(a.listIdentifiers("2000-01-01", "2003-03-10", null)));
        assertEquals(Arrays.asList("2"), ids(a.listIdentifiers("2000-01-02", "2003-03-10", null)));
        assertEquals(3, a.getIdentifierCount("2000-01-01", "2010-02-01", null));
        assertEquals(Arrays.asList("2", "3"), ids(a.listIdentifiers("2000-01-01", "2010-02-01", null, 1, 2)));
        assertEquals(Arrays.asList("2"), ids(access(2).listIdentifiers("2010-02-01", "2010-02-01", null, 0, 5)));
        List recs = a.listRecords("2000-01-01", "2000-01-01", null);
        Record r = ((RecordStatus) recs.get(0)).getRecord();
        assertEquals(Arrays.asList("$aOs Lusíadas$eEDIÇÃO"), texts(r, 200));
    }

    static List<String> ids(List statuses) {
        List<String> ret = new ArrayList<String>();
        for (Object s : statuses)
            ret.add(((RecordStatus) s).getRecordId());
        return ret;
    }

    // job 8: caller-written SQL, for bibs and for authorities
    @Test
    public void runsCallerSql() throws Exception {
        Access a = access(1);
        assertEquals(Arrays.asList(1, 2, 3), a.getRecordIdsByQuery("select bib# from bib where tag='000' order by bib#"));
        List recs = a.runQuery("select bib# from bib where bib#=2 and tag='000'");
        assertEquals(Arrays.asList("$aObras$eedição crítica"), texts((Record) recs.get(0), 200));
        List auts = access(2).listIdentifiers("select auth# from auth where tag='000' order by auth#");
        assertEquals(Arrays.asList("1", "2"), ids(auts));
        assertEquals(DateUtil.int2Date(12121), ((RecordStatus) auts.get(0)).getCreationDate());
    }

    // job 9: bibs with their authorities (and authorities with their bibs) in the three formats
    @Test
    public void exportsToFiles() throws Exception {
        File bib = File.createTempFile("bib", ".iso");
        File aut = File.createTempFile("aut", ".iso");
        try {
            String q = "select bib# from bib where bib#=1 and tag='000'";
            int[] n = access(1).exportToFile(q, bib.getPath(), aut.getPath(), ExportFormat.Iso2709_Iso5426, IsbdPontucation.Keep, null);
            assertEquals("[1, 1]", Arrays.toString(n));
            String b = new String(Files.readAllBytes(bib.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(b.contains("Lus\u00c2iadas") && b.endsWith("\u001d"));
            assertTrue(new String(Files.readAllBytes(aut.toPath()), StandardCharsets.ISO_8859_1).contains("Cam\u00c4oes,"));

            access(1).exportToFile(q, bib.getPath(), aut.getPath(), ExportFormat.Iso2709_ISO8859_1, IsbdPontucation.Remove, null);
            assertTrue(new String(Files.readAllBytes(bib.toPath()), StandardCharsets.ISO_8859_1).contains("Lusíadas"));
            assertFalse(new String(Files.readAllBytes(aut.toPath()), StandardCharsets.ISO_8859_1).contains("Camões,"));

            n = access(2).exportToFile("select auth# from auth where auth#=1 and tag='000'", bib.getPath(), aut.getPath(),
                    ExportFormat.MarcXchange, IsbdPontucation.Keep, null);
            assertEquals("[1, 1]", Arrays.toString(n));
            String x = new String(Files.readAllBytes(bib.toPath()), StandardCharsets.UTF_8);
            assertTrue(x.startsWith("<?xml") && x.endsWith("</collection>") && x.contains("Lusíadas"));
        } finally {
            bib.delete();
            aut.delete();
        }
    }

    // job 10
    @Test
    public void findsLinkedBibsAndLimits() throws Exception {
        Access a = access(2);
        assertEquals("1", ((Record) a.getLinkedBibRecords("1").get(0)).getNc());
        assertEquals(Arrays.asList("1"), a.getLinkedBibRecordsIdentifiers("1"));
        assertEquals(0, a.getLinkedBibRecordsIdentifiers("2").size());
        assertEquals(3, HorizonClient.getMaxNcb());
        assertEquals(2, HorizonClient.getMaxNca());
    }

    // job 11: call number edit scripts and issue labels
    @Test
    public void rebuildsCallNumbersAndIssueLabels() {
        assertEquals("AXC", CallUtil.reconst("ABC", "\u0002RX"));
        assertEquals("ABCD", CallUtil.reconst("CD", "\u0001M\u0002AB"));
        assertEquals("AB  CD", CallUtil.reconst("CD", "\u0001M\u0004AB"));
        assertEquals("ABXC", CallUtil.reconst("AZC", "\u0002PBX"));
        assertEquals("AB", CallUtil.reconst("ABCD", "\u0003D\u0005"));
        assertEquals("L. 1", CallUtil.reconst("L. 1", " "));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1990, Calendar.MARCH, 5);
        assertEquals("Mar. 1990", CallUtil.DateToFasciculoDate(c.getTime(), "Mensal"));
        assertEquals("1990/1991", CallUtil.DateToFasciculoDate(c.getTime(), "Bianual"));
        assertEquals("", CallUtil.DateToFasciculoDate(c.getTime(), "?"));
    }

    // the table gateways: FULLBIB rows written and read back (a table of its own: the stand-in's is a
    // view, its indicators CHAR(2)), keyed deletes of marc_extraction, failing queries
    @Test
    public void writesAndReadsRows() throws Exception {
        Connection c2 = DriverManager.getConnection("jdbc:h2:mem:fullbib;MODE=MSSQLServer");
        c2.createStatement().execute("CREATE TABLE fullbib (bib# INT, tag INT, indicators VARCHAR(2), text VARCHAR(99),"
                + " cat_link_xref# INT, cat_link_type# INT, longtext VARCHAR(99), xref_text VARCHAR(99))");
        FullBib b = new FullBib();
        b.setBib(9);
        b.setTag(700);
        b.setIndicators("1");
        b.setText("\u001faX");
        b.setAuth(5);
        new DOFullBib(c2).insert(b);
        assertEquals(Integer.valueOf(9), DOFullBib.findSingleByAuthKey(c2, 5).getBib());
        assertEquals('1', new RecordAccess(null).getBibById(c2, 9, false).getSingleField(700).getInd1());
        b.setAuth((Integer) null);
        b.setLinkBib(4);
        new DOFullBib(c2).updateByBibKey(b);
        assertEquals(Integer.valueOf(4), DOFullBib.findSingleByBibKey(c2, 9).getLinkBib());
        c2.close();

        MarcExtraction me = new MarcExtraction();
        me.setMarcMap("NONE");
        assertEquals(0, new DOMarcExtraction(con).deleteByMarcMapKey(me));
        try { // a parameter left unset
            DOFullAuth.findByQuery(con, con.prepareStatement("select * from fullauth where auth#=?"));
            fail();
        } catch (SQLException e) {
        }
        try {
            DOFullBib.findByQuery(con, con.prepareStatement("select * from fullbib where bib#=?"));
            fail();
        } catch (SQLException e) {
        }
    }

    // job 12
    @Test
    public void translatesSybaseUserNames() {
        SybaseToHorizonUsernameTranslator t = new SybaseToHorizonUsernameTranslator();
        assertEquals("cooppb", t.translate("horizon"));
        assertEquals("outro", t.translate("outro"));
        assertNull(t.translate(null));
    }
}
