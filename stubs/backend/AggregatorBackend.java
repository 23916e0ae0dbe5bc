package backend;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN: the aggregator back end's paths on the loopback server (see BackendServer). */
final class AggregatorBackend {
    private AggregatorBackend() {
    }

    static void register(HttpServer server) {
    }
}
