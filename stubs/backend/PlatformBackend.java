package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the platform's back end (/platform/...) on the loopback server (see BackendServer):
 * the platform login takes a token the SDK's back end issued and gives login_token, appid and
 * cchid; the platform order takes the game's order (doid, amount) and gives a new moid. Answers
 * {"code":200,"data":{...}} or {"code":..,"info":..}.
 */
public final class PlatformBackend {
    private static final Map<String, String> LOGINS = new ConcurrentHashMap<>();
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(5000);

    private PlatformBackend() {
    }

    /** Platform orders made: moid to the game's doid. */
    public static Map<String, String> orders() {
        return ORDERS;
    }

    static void register(HttpServer server) {
        server.createContext("/platform/login", ex -> answer(ex, true));
        server.createContext("/platform/order", ex -> answer(ex, false));
    }

    private static void answer(HttpExchange ex, boolean login) throws IOException {
        try {
            Map<String, String> p = BackendServer.form(ex);
            BackendServer.send(ex, 200, (login ? login(p) : order(p)).toString());
        } catch (JSONException | RuntimeException e) {
            BackendServer.send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** data is {"token": SDK token}; the token must be one the SDK's back end issued. */
    private static JSONObject login(Map<String, String> p) throws JSONException {
        String data = p.get("data");
        String token = data == null || data.isEmpty() ? "" : new JSONObject(data).optString("token");
        String uid = token.isEmpty() ? null : SdkBackend.userOf(token);
        if (uid == null) {
            return new JSONObject().put("code", 401).put("info", "令牌无效");
        }
        String loginToken = UUID.randomUUID().toString().replace("-", "");
        LOGINS.put(loginToken, uid);
        return new JSONObject().put("code", 200).put("data", new JSONObject()
                .put("login_token", loginToken).put("appid", p.get("appid")).put("cchid", uid));
    }

    /** A new moid for a game order with a doid and a positive amount. */
    private static JSONObject order(Map<String, String> p) throws JSONException {
        String doid = p.get("doid");
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (doid == null || doid.isEmpty() || !(amount > 0)) {
            return new JSONObject().put("code", 400).put("info", "订单号或金额不正确");
        }
        String moid = "M" + System.currentTimeMillis() + SEQ.incrementAndGet();
        ORDERS.put(moid, doid);
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("moid", moid));
    }
}
