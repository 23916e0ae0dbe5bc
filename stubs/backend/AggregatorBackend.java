/*
 * Serves the aggregator's /juhe/ paths on the shared loopback HttpServer: register maps each path
 * to an answer method, and handler runs that method holding the class lock, so the in-memory maps
 * are touched by one request at a time, then always sends status 200 with the JSON text. A
 * JSONException becomes the body {"code":500}. The login and order answers check a sign, the
 * lowercase hex SHA-256 of app_id, the listed fields and the app's secret; a login registers a
 * juhe user and a fresh token, which order then requires, and the ad checks read the orders made.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN: the aggregator back end's paths on the loopback server (see BackendServer), under
 * /juhe/: server_id, login (a channel user to a juhe user id and token), order, and the ad checks
 * under /juhe/ad/: check_new, check_pay_method, filter_pay. State is kept in memory.
 */
final class AggregatorBackend {
    /** The apps this back end serves: app id to the secret their requests are signed with. */
    private static final Map<String, String> APPS = Map.of("1001", "juhe-secret-1001");
    /** The ad checks' shared secret (the app's JuHeConstants.SJJH_NEW_AD_API_SECRET). */
    private static final String AD_API_SECRET = "sjjh-ad-secret-2021";

    private static final Map<String, String> serverIds = new HashMap<>();
    private static final Map<String, String> juheUsers = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    /** Order id to its price. */
    private static final Map<String, String> orders = new HashMap<>();
    private static final Set<String> filteredOrders = new HashSet<>();
    /** Device, event (and order) to the data of the first report of it. */
    private static final Map<String, String> firstReports = new HashMap<>();

    private AggregatorBackend() {
    }

    static void register(HttpServer server) {
        server.createContext("/juhe/server_id", handler(AggregatorBackend::serverId));
        server.createContext("/juhe/login", handler(AggregatorBackend::login));
        server.createContext("/juhe/order", handler(AggregatorBackend::order));
        server.createContext("/juhe/ad/check_new", handler(AggregatorBackend::checkNew));
        server.createContext("/juhe/ad/check_pay_method", handler(AggregatorBackend::checkPay));
        server.createContext("/juhe/ad/filter_pay", handler(AggregatorBackend::filterPay));
    }

    private interface Answer {
        JSONObject answer(HttpExchange exchange) throws IOException, JSONException;
    }

    private static HttpHandler handler(Answer answer) {
        return exchange -> {
            String text;
            synchronized (AggregatorBackend.class) {
                try {
                    text = answer.answer(exchange).toString();
                } catch (JSONException e) {
                    text = "{\"code\":500}";
                }
            }
            BackendServer.send(exchange, 200, text);
        };
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    /** One server id per app and package, numbered from 1 in the order they first ask. */
    private static JSONObject serverId(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> p = BackendServer.form(exchange);
        if (!APPS.containsKey(p.get("app_id"))) {
            return result(1002, "unknown app", null);
        }
        String key = p.get("app_id") + "/" + p.get("package_id");
        serverIds.putIfAbsent(key, String.valueOf(serverIds.size() + 1));
        return result(0, "", new JSONObject().put("server_id", serverIds.get(key)));
    }

    /** A channel user becomes one juhe user; each login gets a new token. */
    private static JSONObject login(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> p = BackendServer.form(exchange);
        String token = p.getOrDefault("channel_token", "");
        if (!signed(p, p.get("channel_userid") + token)) {
            return result(1002, "sign error", null);
        }
        if (token.isEmpty()) {
            return result(1001, "empty channel token", null);
        }
        String key = p.get("channel_id") + ":" + p.get("channel_userid");
        juheUsers.putIfAbsent(key, String.valueOf(100001 + juheUsers.size()));
        String userId = juheUsers.get(key);
        tokens.put(userId, UUID.randomUUID().toString().replace("-", ""));
        return result(0, "", new JSONObject().put("juhe_userid", userId).put("juhe_token", tokens.get(userId)));
    }

    /** An order for a logged-in user (its juhe token), with the price it is for. */
    private static JSONObject order(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> p = BackendServer.form(exchange);
        String user = p.get("juhe_userid");
        if (!signed(p, user + p.get("cp_order_id") + p.get("price"))) {
            return result(1002, "sign error", null);
        }
        if (tokens.get(user) == null || !tokens.get(user).equals(p.get("juhe_token"))) {
            return result(1003, "not logged in", null);
        }
        String orderId = "JH" + System.currentTimeMillis() + orders.size();
        orders.put(orderId, p.get("price"));
        return result(0, "", new JSONObject().put("order_id", orderId));
    }

    /**
     * data=Base64(report)&sign=SHA-256(data + secret). Code 0 (report) for the first report of an
     * event from a device, and for each plug-in asking about that same report again; 1 for any other
     * report of it, or a bad sign.
     */
    private static JSONObject checkNew(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> raw = new HashMap<>();
        for (String pair : BackendServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            raw.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        String data = raw.getOrDefault("data", "");
        if (!sha256(data + AD_API_SECRET).equals(raw.get("sign"))) {
            return new JSONObject().put("code", 1).put("msg", "sign error");
        }
        Map<String, String> report = new HashMap<>();
        BackendServer.parse(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8), report);
        String key = report.get("idfa") + "|" + report.get("do") + "|" + report.get("order_id");
        String first = firstReports.putIfAbsent(key, data);
        return new JSONObject().put("code", first == null || first.equals(data) ? 0 : 1);
    }

    /** Code "1" (report) for an order this back end made. */
    private static JSONObject checkPay(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> p = BackendServer.form(exchange);
        return new JSONObject().put("code", orders.containsKey(p.get("order_id")) ? "1" : "0");
    }

    /** Status "1" with the amounts to report: an order's price the first time, none after. */
    private static JSONObject filterPay(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> p = BackendServer.form(exchange);
        JSONArray amounts = new JSONArray();
        String orderId = p.get("order_id");
        if (orders.containsKey(orderId) && filteredOrders.add(orderId)) {
            amounts.put(orders.get(orderId));
        }
        return new JSONObject().put("status", "1").put("data", amounts);
    }

    private static boolean signed(Map<String, String> p, String fields) {
        String secret = APPS.get(p.get("app_id"));
        return secret != null && sha256(p.get("app_id") + fields + secret).equals(p.get("sign"));
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
