package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-version side of the stand-in server (see README, stubs/): the newest release it holds
 * per model ("pad", "phone") and the package files it serves.
 * <ul>
 * <li>{@code GET /api/app/version?model=M}: the release of model M as
 * {@code {"model", "versionCode", "versionName", "url"}}; 404 when it holds none.</li>
 * <li>{@code POST /api/app/version?model=M&versionCode=N&versionName=V}, body the package file:
 * publishes that release; its package is served at {@code /packages/M-N.apk}.</li>
 * <li>{@code PUT /packages/NAME}, body the file: holds a package file; {@code GET /packages/NAME}
 * serves it (404 when unknown).</li>
 * </ul>
 */
public class UpdateRoutes {
    private final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    void register(HttpServer http) {
        http.createContext("/api/app/version", this::version);
        http.createContext("/packages/", this::packageFile);
    }

    private void version(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
        String model = query.getOrDefault("model", "");
        if ("POST".equals(exchange.getRequestMethod())) {
            int versionCode = Integer.parseInt(query.get("versionCode"));
            String name = model + "-" + versionCode + ".apk";
            packages.put(name, StubServer.readBody(exchange));
            Map<String, Object> fields = new HashMap<>();
            fields.put("model", model);
            fields.put("versionCode", versionCode);
            fields.put("versionName", query.getOrDefault("versionName", String.valueOf(versionCode)));
            fields.put("url", StubServer.url("/packages/" + name));
            JSONObject release = new JSONObject(fields);
            releases.put(model, release);
            StubServer.sendJson(exchange, 200, release.toString());
            return;
        }
        JSONObject release = releases.get(model);
        if (release == null) {
            StubServer.sendJson(exchange, 404, "{}");
        } else {
            StubServer.sendJson(exchange, 200, release.toString());
        }
    }

    private void packageFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packages/".length());
        if ("PUT".equals(exchange.getRequestMethod())) {
            packages.put(name, StubServer.readBody(exchange));
            StubServer.sendJson(exchange, 200, "{}");
            return;
        }
        byte[] file = packages.get(name);
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.send(exchange, 200, "application/vnd.android.package-archive", file);
        }
    }
}
