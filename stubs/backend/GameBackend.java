package backend;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the H5 game's web server (see BackendServer): serves the game page under /game/
 * and its resource files under /game/res/ (the RESOURCE_PATH of the shipped h5_games.json), and
 * counts the requests per path, so a test can tell a fetch from the server from one from the cache.
 */
public final class GameBackend {
    private static final Map<String, String> FILES = new HashMap<>();
    private static final Map<String, AtomicInteger> REQUESTS = new ConcurrentHashMap<>();

    static {
        FILES.put("/game/index.html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>H5 game</title>\n"
                + "<link rel=\"stylesheet\" href=\"res/css/game.css\">\n<script src=\"res/js/game.js\"></script>\n"
                + "</head><body><div id=\"state\">loading</div></body></html>\n");
        FILES.put("/game/res/css/game.css", "body { margin: 0; background: #000; color: #fff; }\n");
        FILES.put("/game/res/js/game.js", "function show(text) { document.getElementById('state').textContent = text; }\n"
                + "function setInitInfo(info) { show('init ' + JSON.stringify(info)); android.login('{}'); }\n"
                + "function setLoginInfo(info) { show('login ' + info.juhe_user_id); }\n"
                + "window.onload = function () { android.init('{}'); };\n");
    }

    private GameBackend() {
    }

    /** How many times the path (e.g. "/game/res/js/game.js") was asked for. */
    public static int requests(String path) {
        AtomicInteger n = REQUESTS.get(path);
        return n == null ? 0 : n.get();
    }

    static void register(HttpServer server) {
        server.createContext("/game/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            REQUESTS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            String file = FILES.get(path);
            if (file == null) {
                BackendServer.send(exchange, 404, "not found: " + path);
                return;
            }
            String type = path.endsWith(".html") ? "text/html" : path.endsWith(".css") ? "text/css" : "application/javascript";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            BackendServer.send(exchange, 200, file);
        });
    }
}
