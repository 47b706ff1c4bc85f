package stubserver;

import com.sun.net.httpserver.HttpServer;

/**
 * The app-version side of the stand-in server. Shell: filled in by the apps issue.
 */
public class UpdateRoutes {
    void register(HttpServer http) {
    }
}
