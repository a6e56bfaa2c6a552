package stubs.horizon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the PURL service of purl.pt (http://purl.pt/servicos/getPurlInfo?purl=N), asked by
 * nmaf.marcdb.horizon.Horizon and HorizonClient for the NCB of a PURL. Answers from an id table
 * (PURL number = NCB): 404 for an unknown PURL, else 200 with &lt;purl id="N" ncb="M"/&gt;.
 * Listens on the loopback address; HorizonStandIn starts it.
 */
public class PurlResolver {

    private final Properties ids;
    private HttpServer server;

    public PurlResolver(Properties ids) {
        this.ids = ids;
    }

    /** The table of stubs/resources/horizon/purl-ids.properties. */
    public static Properties sampleIds() throws IOException {
        Properties p = new Properties();
        InputStream in = PurlResolver.class.getResourceAsStream("/horizon/purl-ids.properties");
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    /** Starts serving on the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/servicos/getPurlInfo", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String purl = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("purl="))
                    purl = URLDecoder.decode(param.substring(5), "UTF-8");
            }
        }
        String ncb = purl == null ? null : ids.getProperty(purl.trim());
        byte[] body = ncb == null ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><purl id=\"" + purl + "\" ncb=\"" + ncb + "\"/>").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(ncb == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
