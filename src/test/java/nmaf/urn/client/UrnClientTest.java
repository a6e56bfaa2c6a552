/*
 * Tests the URN resolver client against a local HttpServer that serves canned MARC XML and Dublin
 * Core pages, keyed by path plus raw query. startResolver points the static
 * UrnClient.urnBaseAddress at this server and stopResolver restores the old value, so the tests
 * and UrnClient.main reach only these pages. Each key spells out the URL the client must build for
 * an id and namespace, so a wrong path or encoding gets a 404 and the test fails.
 */
package nmaf.urn.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import nmaf.marc.Record;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UrnClientTest {

    /**
     * Record template filled by String.format with two leader characters (bibliographic pages and
     * the authority page use different ones), the 001 control number and the 200$a text.
     */
    private static final String MARC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<record xmlns=\"http://www.bs.dk/standards/MarcXchange\" format=\"Unimarc\">\n"
            + "<leader>00000n%s  2200000   45  </leader>\n<controlfield tag=\"001\">%s</controlfield>\n"
            + "<datafield tag=\"200\" ind1=\"1\" ind2=\" \"><subfield code=\"a\">%s</subfield></datafield>\n</record>\n";
    /**
     * Dublin Core template whose only field, the title, is filled by String.format.
     */
    private static final String DC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<oai_dc:dc xmlns:oai_dc=\"http://www.openarchives.org/OAI/2.0/oai_dc/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
            + "<dc:title>%s</dc:title>\n</oai_dc:dc>\n";

    /** path?query -> body; a request not in it is answered 404 */
    private static final Map<String, String> pages = new HashMap<String, String>();
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startResolver() throws Exception {
        pages.put("/ncb/unimarc/xml?id=1", String.format(MARC, "am", "1", "Os Lusíadas"));
        // An empty body for id 2 makes the handler answer 200 with no content, which the client
        // returns as null.
        pages.put("/ncb/unimarc/xml?id=2", "");
        pages.put("/ncb/unimarc/xml?id=3", String.format(MARC, "am", "3", "Mensagem"));
        // The key holds the raw query, so it matches only the exact percent-escapes and the + that
        // stands for the space.
        pages.put("/cota/unimarc/xml?id=Cam%F5es+1", String.format(MARC, "am", "1", "Os Lusíadas"));
        pages.put("/nca/unimarc-authorities/xml?id=37169", String.format(MARC, "x ", "37169", "Camões,"));
        pages.put("/ncb/dc/xml?id=1", String.format(DC, "Os Lusíadas"));
        pages.put("/nca/dc/xml?id=37169", String.format(DC, "Camões, Luís de"));
        pages.put("/ncb/dc/xml?id=2", "");
        // Port 0 lets the system pick a free loopback port; a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The query is read raw so the lookup compares the encoded form, not the decoded id; a
            // request with no query builds a key ending in "?null", which matches no page.
            String page = pages.get(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery());
            byte[] body = page == null ? new byte[0] : page.getBytes("UTF-8");
            // With HttpServer a length of -1 means no body is sent, whereas 0 would switch to
            // chunked encoding.
            ex.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Keeps the configured address so stopResolver can put it back for later test classes.
        base = UrnClient.urnBaseAddress;
        // The trailing slash matters because the page keys start right after it with the namespace
        // path.
        UrnClient.urnBaseAddress = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopResolver() {
        UrnClient.urnBaseAddress = base;
        server.stop(0);
    }

    @Test
    public void bibliographicRecordByNamespace() throws Exception {
        Record rec = UrnClient.getRecord("1", UrnClient.NCB);
        assertEquals("Os Lusíadas", rec.getSingleField(200).getSingleSubfieldValue('a'));
        // the id goes URL-encoded as ISO-8859-1
        rec = UrnClient.getRecord("Camões 1", UrnClient.COTA);
        assertEquals("Os Lusíadas", rec.getSingleField(200).getSingleSubfieldValue('a'));
        assertTrue(UrnClient.getRecordAsXml("3", UrnClient.NCB).getDocumentElement().getTextContent().contains("Mensagem"));
        // an unknown id: empty answer
        assertNull(UrnClient.getRecord("2", UrnClient.NCB));
        assertNull(UrnClient.getRecordAsXml("2", UrnClient.NCB));
    }

    @Test
    public void authorityRecordByNca() throws Exception {
        Record rec = UrnClient.getRecord("37169", UrnClient.NCA);
        assertEquals("Camões,", rec.getSingleField(200).getSingleSubfieldValue('a'));
    }

    @Test
    public void dublinCoreRecord() throws Exception {
        assertTrue(UrnClient.getDublinCoreRecordAsXml("1", UrnClient.NCB).getDocumentElement().getTextContent().contains("Os Lusíadas"));
        // NCA asks dc too, not the authorities format
        assertTrue(UrnClient.getDublinCoreRecordAsXml("37169", UrnClient.NCA).getDocumentElement().getTextContent().contains("Luís de"));
        assertNull(UrnClient.getDublinCoreRecordAsXml("2", UrnClient.NCB));
    }

    @Test
    public void mainWalksNcbUntilAFailure() throws Exception {
        // Both streams are kept so the finally block can restore them even if main throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // Error output is swallowed; only what main prints to standard output is checked.
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            UrnClient.main(new String[0]); // id 4 answers 404: the walk ends there
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Id 2 answers 200 with an empty body and is reported as not found without ending the
        // walk; the 404 at id 4 is what stops it. Line separators are normalised so the check
        // holds on any platform.
        assertEquals("1 ok\n2 não encontrado\n3 ok\n", printed.toString().replace(System.lineSeparator(), "\n"));
    }
}
