package backend;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN: the analytics back end's paths on the loopback server (see BackendServer). */
final class AnalyticsBackend {
    private AnalyticsBackend() {
    }

    static void register(HttpServer server) {
    }
}
