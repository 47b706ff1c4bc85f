package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server and for Qiniu's upload host (see README, stubs/): one small
 * HTTP server on 127.0.0.1:18080, where the URL settings in res/values/strings.xml point.
 * The routes live in {@link CloudRoutes} (cloud disk, Qiniu) and {@link UpdateRoutes} (app
 * versions and package files).
 */
public class StubServer {
    public static final int PORT = 18080;
    private static StubServer running;

    public final HttpServer http;
    public final CloudRoutes cloud = new CloudRoutes();
    public final UpdateRoutes updates = new UpdateRoutes();

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Starts the server once per class loader; null when another instance already holds the port.
     */
    public static synchronized StubServer start() throws IOException {
        if (running != null) {
            return running;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return null;
        }
        StubServer server = new StubServer(http);
        server.cloud.register(http);
        server.updates.register(http);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    /**
     * Parses a query string or a url-encoded form body.
     */
    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        if (start() == null) {
            System.err.println("port " + PORT + " is taken");
            System.exit(1);
        }
        System.out.println("stub server on " + url("/"));
    }
}
