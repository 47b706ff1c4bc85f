package stubserver;

import com.sun.net.httpserver.HttpServer;

/**
 * The cloud disk side of the stand-in server. Shell: filled in by the cloud disk issue.
 */
public class CloudRoutes {
    void register(HttpServer http) {
    }
}
