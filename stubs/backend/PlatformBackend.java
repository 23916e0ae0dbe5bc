package backend;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN: the platform back end's paths on the loopback server (see BackendServer). */
final class PlatformBackend {
    private PlatformBackend() {
    }

    static void register(HttpServer server) {
    }
}
