/*
 * Runs a JDK HttpServer on a port the system picks on the loopback address. It answers each
 * request with the bytes stored in pages under the exact request path, and with a bodiless 404 for
 * any other path. Every request's raw query and body are kept, so a test can see what a client
 * sent once it has waited for the answer.
 */
package my;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A loopback server for the library tests: answers each path with the body a test gives it. */
public class Loopback {
    /**
     * A concurrent map and volatile fields, because the server's handler threads write them while
     * test threads read them.
     */
    public final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
    public volatile String lastQuery;
    public volatile String lastBody;
    final HttpServer server;
    public final String base;

    public Loopback() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            lastQuery = ex.getRequestURI().getRawQuery();
            lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The lookup uses the path without the query, so /a?x=1 gets the /a page.
            byte[] page = pages.get(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // A length of -1 tells HttpServer no body follows; every response is labelled UTF-8
            // text/html, PNG bytes included.
            ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
            OutputStream out = ex.getResponseBody();
            if (page != null) out.write(page);
            out.close();
        });
        server.start();
        // base is built from the port actually bound, since port 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void page(String path, String body) {
        pages.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
    }
}
