package backend;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN: the game back end's paths on the loopback server (see BackendServer). */
final class GameBackend {
    private GameBackend() {
    }

    static void register(HttpServer server) {
    }
}
