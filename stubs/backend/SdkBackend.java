package backend;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN: the sdk back end's paths on the loopback server (see BackendServer). */
final class SdkBackend {
    private SdkBackend() {
    }

    static void register(HttpServer server) {
    }
}
