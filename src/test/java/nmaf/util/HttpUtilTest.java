/*
 * Tests HttpUtil's download calls against a local HttpServer whose single handler answers by path.
 * /utf8 sends its body in UTF-8 with a charset header, /missing answers 404, and any other path
 * sends ISO-8859-1 with no Content-Type header.
 */
package nmaf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpUtilTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The same text is encoded differently per path, so a wrong charset choice in the
            // client changes the decoded text.
            byte[] body = "<p>olá</p>".getBytes(path.equals("/utf8") ? "UTF-8" : "ISO-8859-1");
            if (path.equals("/utf8"))
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The 404 still carries a body; the client must act on the status code alone to throw
            // NotFoundException.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getUrlContent() throws Exception {
        assertEquals("<p>olá</p>", HttpUtil.getUrlContent(base + "/utf8"));
        try {
            HttpUtil.getUrlContent(base + "/missing");
            fail();
        } catch (NotFoundException e) {
            // The exception message is the full requested URL.
            assertEquals(base + "/missing", e.getMessage());
        }
    }

    @Test
    public void getUrlContentAsStreamCanBeRead() throws Exception {
        InputStream in = HttpUtil.getUrlContentAsStream(base + "/utf8");
        try {
            assertArrayEquals("<p>olá</p>".getBytes("UTF-8"), in.readAllBytes());
        } finally {
            in.close();
        }
    }

    @Test
    public void getUrlContentAndCharset() throws Exception {
        assertArrayEquals(new String[]{"<p>olá</p>", "utf-8"}, HttpUtil.getUrlContentAndCharset(base + "/utf8"));
        // With no charset header the reported charset is ISO8859_1, written with an underscore,
        // and the ISO-8859-1 bytes still decode to the same text.
        assertArrayEquals(new String[]{"<p>olá</p>", "ISO8859_1"}, HttpUtil.getUrlContentAndCharset(base + "/plain"));
    }
}
