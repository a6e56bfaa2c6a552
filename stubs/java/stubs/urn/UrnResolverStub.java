package stubs.urn;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the URN/PURL resolver service asked by nmaf.urn.client.UrnClient.
 * <p/>
 * Serves GET /{ns}/{format}/xml?id=.. (format unimarc, unimarc-authorities or dc) from the file
 * {folder}/{ns}/{format}/{id}.xml (UTF-8), on the loopback address. An id without a file is
 * answered with an empty 200 response. The id is decoded as ISO-8859-1, as UrnClient encodes it.
 * <p/>
 * Start: java stubs.urn.UrnResolverStub [port (8091)] [folder (stubs/resources/urn)]
 */
public class UrnResolverStub {

    private final File folder;

    public UrnResolverStub(File folder) {
        this.folder = folder;
    }

    /** Starts serving on the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = new byte[0];
        String[] path = ex.getRequestURI().getPath().split("/");
        String query = ex.getRequestURI().getRawQuery();
        if (path.length == 4 && path[3].equals("xml") && query != null && query.startsWith("id=")) {
            String id = URLDecoder.decode(query.substring(3), "ISO-8859-1");
            File f = new File(new File(new File(folder, path[1]), path[2]), id + ".xml");
            if (!id.contains("/") && !id.contains("\\") && !id.startsWith(".") && f.isFile())
                body = Files.readAllBytes(f.toPath());
        }
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File folder = new File(args.length > 1 ? args[1] : "stubs/resources/urn");
        new UrnResolverStub(folder).start(port);
        System.out.println("URN resolver stand-in: http://localhost:" + port + "/ serving " + folder.getAbsolutePath());
    }
}
