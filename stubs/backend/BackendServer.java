package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the project's back ends (the SDK's, certification, the platform's, the
 * aggregator's, analytics and the game page): one small HTTP server on 127.0.0.1, started by the
 * tests and the start command. Each back end registers its paths in its own class beside this one
 * and answers from what it is sent. The shipped settings point at {@link #PORT}.
 */
public final class BackendServer {
    public static final int PORT = 18765;
    private static HttpServer server;

    private BackendServer() {
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("back-end stand-in cannot listen on " + PORT, e);
        }
        SdkBackend.register(server);
        PlatformBackend.register(server);
        AggregatorBackend.register(server);
        AnalyticsBackend.register(server);
        GameBackend.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The raw request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Parameters of a form body (k=v&amp;...) together with those of the query string. */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(body(exchange), params);
        return params;
    }

    static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Sends a text answer with the given HTTP status. */
    public static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
