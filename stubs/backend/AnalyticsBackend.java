/*
 * The CRC32 covers the Base64 body text, not the decoded JSON, and must equal the fourth path
 * segment in unsigned decimal; other segment counts, bad Base64 or bad JSON answer 400, and
 * reports stay only in memory.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;

/**
 * STAND-IN for the analytics back end: takes the reports POSTed to
 * /nortalor/sync_json/&lt;AppID&gt;/&lt;AppKey&gt;/&lt;debugMode&gt;/&lt;crc32&gt; (body: Base64 of a JSON
 * array of reports), checks the CRC32 of the body against the path and keeps each report.
 */
public final class AnalyticsBackend {
    private static final String PATH = "/nortalor/sync_json/";
    private static final List<JSONObject> REPORTS = new ArrayList<>();

    private AnalyticsBackend() {
    }

    static void register(HttpServer server) {
        server.createContext(PATH, exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
            String body = BackendServer.body(exchange);
            CRC32 crc = new CRC32();
            crc.update(body.getBytes(StandardCharsets.UTF_8));
            if (parts.length != 4 || !parts[3].equals(crc.getValue() + "")) {
                BackendServer.send(exchange, 400, "{\"code\":400,\"info\":\"crc mismatch\"}");
                return;
            }
            try {
                String json = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
                JSONArray array = new JSONArray(json);
                synchronized (REPORTS) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject kept = new JSONObject();
                        kept.put("app_id", parts[0]);
                        kept.put("app_key", parts[1]);
                        kept.put("debug_mode", parts[2]);
                        kept.put("report", array.getJSONObject(i));
                        REPORTS.add(kept);
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                BackendServer.send(exchange, 400, "{\"code\":400,\"info\":\"bad body\"}");
                return;
            }
            BackendServer.send(exchange, 200, "{\"code\":200}");
        });
    }

    /**
     * The reports taken so far, oldest first, each {"app_id", "app_key", "debug_mode", "report"}.
     */
    public static List<JSONObject> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }
}
