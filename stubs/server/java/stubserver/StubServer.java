// Stand-in for the app's two servers, the package server and the house-ads server, on 127.0.0.1.
// It answers from the data files beside it (stubs/server/data, on the test classpath as stubserver/):
//   GET /api/all/<time>  "0" when <time> (URL-decoded) is the time of packages.json, else packages.json
//   GET /api/ad/ads      ads.json
// The app reaches it when the system property internetpackage.server holds baseUrl().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern TIME = Pattern.compile("\"time\"\\s*:\\s*\"([^\"]*)\"");
    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static StubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/all/", StubServer::packages);
        server.createContext("/api/ad/ads", exchange -> reply(exchange, 200, read("ads.json")));
        server.start();
        return new StubServer(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void packages(HttpExchange exchange) throws IOException {
        String since = exchange.getRequestURI().getPath().substring("/api/all/".length());
        String data = read("packages.json");
        Matcher time = TIME.matcher(data);
        reply(exchange, 200, time.find() && time.group(1).equals(since) ? "0" : data);
    }

    private static String read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
