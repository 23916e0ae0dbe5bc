package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the SDK's back end (/sdk/...: channel login, test mode's accounts, orders, role reports) and the
 * certification back end (/cert/...: make, check, upload, submit) on the loopback server (see
 * BackendServer). It keeps what it issues in memory and answers from what it is sent.
 */
public final class SdkBackend {
    /** Games whose players must report play time (CHECK answers "2"), by promote game id. */
    private static final Set<String> REPORTING_GAMES = Collections.singleton("2001");
    /** Each game's key, by cp game id; SUBMIT's x-sign ends with it. */
    private static final Map<String, String> GAME_KEYS = Collections.singletonMap("3001", "cp-key-3001");

    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, String> UIDS = new ConcurrentHashMap<>();
    private static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    /** Test mode's accounts: user name to SHA-256 password. */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** Accounts whose login asks for real-name certification (data.is_report 1). */
    private static final Set<String> CERTIFY = ConcurrentHashMap.newKeySet();

    private SdkBackend() {
    }

    /** The user a token issued here belongs to, or null for a token not issued here. */
    static String userOf(String token) {
        return TOKENS.get(token);
    }

    /** Paths asked so far, oldest first (e.g. "/sdk/login"). */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Orders made: order_id to cp_order_num. */
    public static Map<String, String> orders() {
        return ORDERS;
    }

    /** Uids whose play time was uploaded, oldest first. */
    public static List<String> uploads() {
        synchronized (UPLOADS) {
            return new ArrayList<>(UPLOADS);
        }
    }

    /** The stand-in's setting: this account's logins ask for real-name certification. */
    public static void certifyOnLogin(String username) {
        CERTIFY.add(username);
    }

    static void register(HttpServer server) {
        route(server, "/sdk/login", SdkBackend::login);
        route(server, "/sdk/register", SdkBackend::registerAccount);
        route(server, "/sdk/create_order", SdkBackend::createOrder);
        route(server, "/sdk/pay_order", SdkBackend::payOrder);
        route(server, "/sdk/role", SdkBackend::role);
        route(server, "/cert/make", SdkBackend::make);
        route(server, "/cert/check", SdkBackend::check);
        route(server, "/cert/upload", SdkBackend::upload);
        route(server, "/cert/submit", SdkBackend::submit);
    }

    private interface Answer {
        void answer(HttpExchange ex, Map<String, String> p) throws IOException, JSONException;
    }

    private static void route(HttpServer server, final String path, final Answer answer) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    Map<String, String> params = BackendServer.form(ex);
                    REQUESTS.add(path);
                    answer.answer(ex, params);
                } catch (JSONException | RuntimeException e) {
                    BackendServer.send(ex, 500, String.valueOf(e));
                } finally {
                    ex.close();
                }
            }
        });
    }

    private static void ok(HttpExchange ex, JSONObject data) throws IOException, JSONException {
        BackendServer.send(ex, 200, new JSONObject().put("code", 200).put("data", data).toString());
    }

    private static void refuse(HttpExchange ex, int code, String info) throws IOException, JSONException {
        BackendServer.send(ex, 200, new JSONObject().put("code", code).put("info", info).toString());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Channel login (user_id, token, app_id): a new SDK token in data.val. */
    private static void login(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        if (p.containsKey("username")) {
            accountLogin(ex, p);
            return;
        }
        if (empty(p.get("user_id")) || empty(p.get("token"))) {
            refuse(ex, 401, "渠道账号或令牌为空");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, p.get("user_id"));
        ok(ex, new JSONObject().put("val", token));
    }

    /** Test mode's account login (username, fromPassword): data.val and data.is_report. */
    private static void accountLogin(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String user = p.get("username");
        String password = ACCOUNTS.get(user);
        if (password == null || !password.equals(p.get("fromPassword"))) {
            refuse(ex, 401, "账号或密码错误");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        ok(ex, new JSONObject().put("val", token).put("is_report", CERTIFY.contains(user) ? 1 : 0));
    }

    /** Test mode's REGISTER: keeps a new account with its password hash. */
    private static void registerAccount(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String user = p.get("username");
        if (empty(user) || empty(p.get("fromPassword"))) {
            refuse(ex, 400, "账号或密码为空");
        } else if (ACCOUNTS.putIfAbsent(user, p.get("fromPassword")) != null) {
            refuse(ex, 409, "账号已存在");
        } else {
            ok(ex, new JSONObject());
        }
    }

    /** A new, unique order_id for a cp order with a positive amount. */
    private static void createOrder(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        double amount;
        try {
            amount = Double.parseDouble(p.get("payment_amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (empty(p.get("cp_order_num")) || !(amount > 0)) {
            refuse(ex, 400, "订单号或金额不正确");
            return;
        }
        String orderId = "SY" + System.currentTimeMillis() + SEQ.incrementAndGet();
        ORDERS.put(orderId, p.get("cp_order_num"));
        ok(ex, new JSONObject().put("order_id", orderId));
    }

    /** The pay page (data.form) for an order made here. */
    private static void payOrder(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String orderId = p.get("out_trade_no");
        if (empty(orderId) || !ORDERS.containsKey(orderId)) {
            refuse(ex, 404, "订单不存在");
            return;
        }
        String form = "<html><body><form method=\"post\" action=\"/sdk/pay_order\">"
                + "<input type=\"hidden\" name=\"out_trade_no\" value=\"" + orderId + "\"/>"
                + "<p>订单 " + orderId + " (" + ORDERS.get(orderId) + ")</p></form></body></html>";
        ok(ex, new JSONObject().put("form", form));
    }

    /** A role report needs its server and role name. */
    private static void role(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        if (empty(p.get("area_server")) || empty(p.get("game_role_name"))) {
            refuse(ex, 400, "区服或角色名为空");
            return;
        }
        ok(ex, new JSONObject());
    }

    /** MAKE: x-sign must be MD5(token + x-time) for a token issued here; answers 610 with its uid. */
    private static void make(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String token = p.get("token");
        String time = ex.getRequestHeaders().getFirst("x-time");
        if (empty(token) || empty(time) || !md5(token + time).equals(ex.getRequestHeaders().getFirst("x-sign"))) {
            refuse(ex, 403, "签名错误");
            return;
        }
        if (!TOKENS.containsKey(token)) {
            refuse(ex, 401, "令牌无效");
            return;
        }
        String uid = UIDS.computeIfAbsent(token, t -> String.valueOf(SEQ.incrementAndGet()));
        BackendServer.send(ex, 200, new JSONObject().put("code", 610)
                .put("data", new JSONObject().put("uid", uid)).toString());
    }

    /** CHECK: "2" (raw) when the game must report play time, else "1". */
    private static void check(HttpExchange ex, Map<String, String> p) throws IOException {
        BackendServer.send(ex, 200, REPORTING_GAMES.contains(p.get("pmt_game_id")) ? "2" : "1");
    }

    /** UPLOAD: records the uid's play-time report. */
    private static void upload(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String uid = p.get("uid");
        if (empty(uid) || !UIDS.containsValue(uid)) {
            refuse(ex, 404, "用户不存在");
            return;
        }
        UPLOADS.add(uid);
        ok(ex, new JSONObject());
    }

    /** SUBMIT: x-sign must be MD5(game_id + idcard + realname + uid + x-time + the game's key). */
    private static void submit(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = GAME_KEYS.get(p.get("game_id"));
        String time = ex.getRequestHeaders().getFirst("x-time");
        String sign = md5(p.get("game_id") + p.get("idcard") + p.get("realname") + p.get("uid") + time + key);
        if (key == null || empty(time) || !sign.equals(ex.getRequestHeaders().getFirst("x-sign"))) {
            BackendServer.send(ex, 403, new JSONObject().put("code", 403).put("info", "签名错误").toString());
            return;
        }
        ok(ex, new JSONObject().put("uid", p.get("uid")));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
