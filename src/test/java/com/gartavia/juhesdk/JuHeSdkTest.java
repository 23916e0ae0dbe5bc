package com.gartavia.juhesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.toufang.JuHeSDKTouFangMedia_GuangDianTong;
import com.gartavia.toufang.JuHeSDKTouFangMedia_JinRiTouTiao;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.gism.sdk.GismSDK;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.SdkBackend;
import testsupport.ShadowKill;
import testsupport.Wait;

/** JuHeSdk driven as H5GameActivity drives it, down to the HuoUnion, back-end and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JuHeSdkTest implements OnInitCallBack, OnLoginCallBack, OnLogoutCallBack, OnPayCallBack, OnAppExitCallBack {
    /**
     * Synchronized because SDK callbacks add to it from worker threads while the test thread polls
     * it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The SDK is a singleton, so whatever setUp doesn't reset carries over from one test to the
     * next.
     */
    private final JuHeSdk sdk = JuHeSdk.getInstance();
    private Activity activity;
    private String serverId;
    private JSONObject initInfo;
    private JuHeUserInfo user;

    @Before
    public void setUp() {
        BackendServer.start();
        for (List<String> events : List.of(BaiduAction.EVENTS, GDTAction.EVENTS, AppLog.EVENTS, TurboAgent.EVENTS, GismSDK.EVENTS)) {
            events.clear();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate must come before any doJuHe call, since the SDK is handed this test's activity
        // here.
        sdk.onCreate(activity);
    }

    @Override
    public void onInitSuccess(JSONObject info) {
        // init() waits only on this field, so a failed init leaves initInfo null and that wait is
        // never met.
        initInfo = info;
    }

    @Override
    public void onInitFailed(String code, String msg, String arg2) {
        calls.add("initFailed " + code);
    }

    @Override
    public void onLoginSuccess(JuHeUserInfo info) {
        // login() clears user and waits on this field, so only this login's result ends that wait.
        user = info;
        calls.add("login " + info.getJuhe_userid());
    }

    @Override
    public void onLoginFailed(String code, String msg, String arg2) {
        calls.add("loginFailed " + code);
    }

    @Override
    public void onLogoutSuccess(String msg) {
        calls.add("logout");
    }

    @Override
    public void onLogoutFailed(String msg) {
        calls.add("logoutFailed");
    }

    @Override
    public void onPaySuccess(String msg) {
        calls.add("paid");
    }

    @Override
    public void onPayFailed(String code, String msg, String arg2) {
        calls.add("payFailed " + code);
    }

    @Override
    public void GameExit() {
        calls.add("gameExit");
    }

    @Override
    public void ChannelSDKExit() {
        calls.add("channelExit");
    }

    /**
     * Reads a key from juhe_config.xml; an absent key yields an empty string, as
     * adChecksSignAndReportOnce asserts.
     */
    private String juhe(String key) {
        return JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", key);
    }

    /**
     * The server id is fetched and awaited before doJuHeInit. The last wait looks for filterResult
     * = 0 from both ad plug-ins, so their launch checks have finished before any test asserts on
     * ad events.
     */
    private void init() {
        sdk.doGetJuHeServerId(activity, (id, msg) -> serverId = id);
        Wait.until(() -> serverId != null);
        sdk.doJuHeInit(activity, this);
        Wait.until(() -> initInfo != null);
        // GuangDianTong and JinRiTouTiao report the launch after the ad server's check.
        Wait.until(() -> filtered("JuHeSDKTouFangMedia_GuangDianTong", 0) && filtered("JuHeSDKTouFangMedia_JinRiTouTiao", 0));
    }

    private void login() {
        // Cleared so the wait below passes only on this login, which matters when a test logs in
        // twice.
        user = null;
        // The parameters are set again before every login because a test may have replaced the
        // secret with a wrong one.
        sdk.doJuHeSetNewParams(juhe("JuHe_Package_Id"), juhe("JuHe_AppId"), juhe("JuHe_AppSecret"));
        sdk.doJuHeLogin(this);
        Wait.until(() -> user != null);
    }

    @Test
    public void initRunsTheChannelAndLaunchesThePlugins() {
        init();
        assertFalse(serverId.isEmpty());
        assertEquals(serverId, initInfo.optString("serverid"));
        assertTrue(HuoUnionHelper.getInstance().callback() != null);
        assertTrue(has(BaiduAction.EVENTS, "privacyStatus 1"));
        assertTrue(has(GismSDK.EVENTS, "launch"));
        assertTrue(has(TurboAgent.EVENTS, "init 80001 H5 Game kuaishou"));
        // The lifecycle reaches the container (down to HuoUnion) and the plug-ins.
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onRestart(activity);
        sdk.onRequestPermissionsResult(1024, new String[] {android.Manifest.permission.READ_PHONE_STATE}, new int[] {0});
        sdk.onDestroy(activity);
        assertTrue(has(TurboAgent.EVENTS, "pageResume Activity") && has(TurboAgent.EVENTS, "pagePause Activity"));
        assertTrue(has(BaiduAction.EVENTS, "permissionsResult 1024"));
        assertTrue(HuoUnionHelper.events().contains("onRestart"));
        assertTrue(has(GismSDK.EVENTS, "exit"));
        assertTrue(has(GDTAction.EVENTS, "START_APP"));
        assertTrue(has(AppLog.EVENTS, "init 60001 default"));
    }

    @Test
    public void loginMakesAJuheUserThePluginsRegister() {
        init();
        login();
        String id = user.getJuhe_userid();
        // The JuHe user id is all digits, and the channel user id is the cp_mem_id of the member
        // HuoUnion signed in.
        assertTrue(id.matches("\\d+"));
        assertEquals(HuoUnionUser.getInstance().signedIn().cp_mem_id, user.getChannel_userid());
        assertFalse(user.getJuhe_token().isEmpty());
        assertEquals("39", user.getChannel_id());
        assertTrue(has(BaiduAction.EVENTS, "REGISTER {\"userid\":\"" + id + "\"}"));
        assertTrue(has(TurboAgent.EVENTS, "register"));
        assertTrue(has(GismSDK.EVENTS, "register isRegisterSuccess=true"));
        // GDT and AppLog report the registration only after the ad server's check, so these are
        // awaited rather than asserted at once.
        until(GDTAction.EVENTS, "REGISTER {\"userid\":\"" + id + "\"}");
        until(AppLog.EVENTS, "register jh true");

        // Refused: the channel's login without a token, then the aggregator's for a wrong secret.
        HuoUnionUser.nextToken("");
        // With an empty next token the channel refuses the login and the game sees code 203. Code
        // 1002 below comes from the aggregator's refusal instead.
        sdk.doJuHeLogin(this);
        Wait.until(() -> calls.contains("loginFailed 203"));
        // The wrong secret replaces the one login() set; later logins restore it because login()
        // sets the parameters again.
        sdk.doJuHeSetNewParams(juhe("JuHe_Package_Id"), juhe("JuHe_AppId"), "wrong");
        sdk.doJuHeLogin(this);
        Wait.until(() -> calls.contains("loginFailed 1002"));
    }

    /**
     * Builds an order priced at 6 with fixed product and role fields. Callers pass a
     * nanoTime-based cpOrderId, so every order the back end sees is distinct.
     */
    private JuHePayInfo payInfo(String cpOrderId) {
        JuHePayInfo info = new JuHePayInfo();
        info.setProductName("60元宝");
        info.setProductId("p6");
        info.setCpOrderId(cpOrderId);
        info.setProductDesc("60元宝");
        info.setProductPrice("6");
        info.setProductNumber("1");
        info.setExtra("0");
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel("3");
        info.setServerId("s1");
        info.setServerName("one");
        return info;
    }

    @Test
    public void payOrdersThenPaysThroughTheChannel() throws Exception {
        init();
        login();
        // The channel isn't armed yet, so the payment fails with 203. The order still has a
        // JH-prefixed JuHe order id, so the order exists before the channel pays.
        JuHePayInfo unpaid = payInfo("cp-" + System.nanoTime());
        sdk.doJuHePay(unpaid, this);
        Wait.until(() -> calls.contains("payFailed 203"));
        assertTrue(unpaid.getJuHeOrderId().startsWith("JH"));

        HuoUnionPay.payNext();
        JuHePayInfo paid = payInfo("cp-" + System.nanoTime());
        sdk.doJuHePay(paid, this);
        Wait.until(() -> calls.contains("paid"));
        // Baidu gets fen: a price of 6 is reported as 600.
        assertTrue(has(BaiduAction.EVENTS, "PURCHASE {\"purchase_money\":\"600\"}"));
        assertTrue(has(TurboAgent.EVENTS, "pay 6.0"));
        assertTrue(has(GismSDK.EVENTS, "pay isPaySuccess=true payAmount=6.0"));
        // After check_new, the pay check ("1" for an order the back end made) and filter_pay.
        until(GDTAction.EVENTS, "\"ordernum\":\"" + paid.getJuHeOrderId() + "\"");
        until(AppLog.EVENTS, "purchase 6 RMB true");
        // The failed order's id never appears in GDT's purchase reports.
        assertFalse(has(GDTAction.EVENTS, unpaid.getJuHeOrderId()));
        assertEquals("1", code(post(cb -> JuHeWebAction.getInstance().doJuHeCheckAdPayStatus("order_id=" + paid.getJuHeOrderId(), cb))));
        // An order id the back end never made gets code 0.
        assertEquals("0", code(post(cb -> JuHeWebAction.getInstance().doJuHeCheckAdPayStatus("order_id=JH-none", cb))));

        // A price with cents: fen for Baidu and GDT, whole yuan for AppLog.
        HuoUnionPay.payNext();
        JuHePayInfo cents = payInfo("cp-" + System.nanoTime());
        // Worked case: 6.5 goes to Baidu and GDT as 650 fen, and to AppLog as 7, not as 6.
        cents.setProductPrice("6.5");
        // Cleared so the wait below needs this payment's "paid" and not the previous one's.
        calls.clear();
        sdk.doJuHePay(cents, this);
        Wait.until(() -> calls.contains("paid"));
        assertTrue(has(BaiduAction.EVENTS, "PURCHASE {\"purchase_money\":\"650\"}"));
        until(GDTAction.EVENTS, "PURCHASE {\"price\":\"650\",\"value\":\"650\"");
        until(AppLog.EVENTS, "purchase 7 RMB true");
    }

    @Test
    public void adAnswersWithoutCodeOrStatusAreRead() throws Exception {
        // An ad server that answers {} to every request.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The declared length 2 matches the two bytes of {}. The server was bound to port 0, so
        // the system chose a free port.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        empty.start();
        String adServer = JuHeConstants.SJJH_NEW_AD_SERVER_URL;
        // The ad server address is a static field read by the plug-ins, so it is swapped for this
        // test only and restored in finally.
        JuHeConstants.SJJH_NEW_AD_SERVER_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            // Each plug-in's check reports through this callback; the wait below needs two "not
            // report" entries, one from each plug-in.
            JHCommonCb cb = new JHCommonCb() {
                @Override
                public void onFail(String msg) {
                    calls.add("report");
                }

                @Override
                public void onSuccess(String msg) {
                    calls.add("not report");
                }
            };
            // No code in the pay check: not reported. No status in filter_pay: the order's own price.
            new JuHeSDKTouFangMedia_JinRiTouTiao().adPayStatusCheck(activity, "60元宝", "p6", "6", "JH-1", cb);
            new JuHeSDKTouFangMedia_GuangDianTong().adPayStatusCheck(activity, "60元宝", "p6", "6", "JH-1", cb);
            Wait.until(() -> count(calls, "not report") == 2);
            new JuHeSDKTouFangMedia_JinRiTouTiao().ttGetPayUploadData(activity, "6", "JH-1");
            until(AppLog.EVENTS, "purchase 6 RMB true");
        } finally {
            // Restored before the server stops, so later tests use the regular ad server again.
            JuHeConstants.SJJH_NEW_AD_SERVER_URL = adServer;
            empty.stop(0);
        }
    }

    private void role(String type, String level) {
        JuHeGameData data = new JuHeGameData();
        // A fixed creation time keeps every role report the same apart from type and level.
        data.setRoleCreateTime("1700000000");
        data.setRoleId("r1");
        data.setRoleLevel(level);
        data.setRoleName("hero");
        data.setServerId("s1");
        data.setServerName("one");
        sdk.doJuHeSubmitGameData(data, type);
    }

    @Test
    public void roleEventsReachTheChannelAndThePlugins() {
        init();
        login();
        // Baseline of /sdk/role requests, so the wait below counts only the three role calls that
        // follow.
        int reported = count(SdkBackend.requests(), "/sdk/role");
        role(JuHeConstants.JUHE_DATA_CREATE_ROLE, "1");
        role(JuHeConstants.JUHE_DATA_ROLE_LOGIN, "1");
        role(JuHeConstants.JUHE_DATA_ROLE_LEVELUP, "7");
        Wait.until(() -> count(SdkBackend.requests(), "/sdk/role") == reported + 3);
        assertTrue(has(AppLog.EVENTS, "create_gamerole jh"));
        assertTrue(has(AppLog.EVENTS, "update_level 7"));
        assertTrue(has(GismSDK.EVENTS, "upgrade level=7"));
        assertTrue(has(GismSDK.EVENTS, "role"));
        // GDT gets the JuHe user id as its unique id once a role has logged in.
        until(GDTAction.EVENTS, "userUniqueId " + user.getJuhe_userid());
        until(AppLog.EVENTS, "login jh true");
    }

    @Test
    public void logoutAndTheChannelsSwitchReachTheGame() {
        init();
        login();
        // This one-off callback is separate from the class's own; the channel switch below has to
        // reach the class's onLogoutSuccess, which records "logout".
        sdk.doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                calls.add("logoutCallBack");
            }

            @Override
            public void onLogoutFailed(String msg) {
            }
        });
        Wait.until(() -> calls.contains("logoutCallBack"));
        // Cleared so only the switch's logout can satisfy the next wait.
        calls.clear();
        // The switch starts on the channel side, not through the SDK, and must still reach the
        // game's logout callback.
        HuoUnionUser.getInstance().switchLogin();
        Wait.until(() -> calls.contains("logout"));
    }

    @Test
    @Config(shadows = ShadowKill.class)
    public void exitFinishesAndEndsTheProcess() {
        init();
        // Reset before the exit so a kill left over from another test doesn't count.
        ShadowKill.killed = 0;
        sdk.doJuHeAppExit(this);
        ShadowKill.awaitKill();
        assertTrue(activity.isFinishing());
        // The game's exit callback runs before the process is killed.
        assertTrue(calls.contains("channelExit"));
    }

    @Test
    public void aSecondRegistrationFromTheDeviceIsNotReported() {
        init();
        login();
        // A second account from the same device: the ad server's check answers 1, so neither GDT
        // nor AppLog reports it as a new registration.
        String first = user.getJuhe_userid();
        until(GDTAction.EVENTS, "REGISTER {\"userid\":\"" + first + "\"}");
        until(AppLog.EVENTS, "register jh");
        HuoUnionUser.getInstance().switchLogin();
        Wait.until(() -> calls.contains("logout"));
        login();
        String second = user.getJuhe_userid();
        assertFalse(first.equals(second));
        // filterResult = 1 in the toufang log means both plug-ins got the refusal before the
        // negative assertions below are read.
        Wait.until(() -> filtered("JuHeSDKTouFangMedia_GuangDianTong", 1) && filtered("JuHeSDKTouFangMedia_JinRiTouTiao", 1));
        assertFalse(has(GDTAction.EVENTS, "\"userid\":\"" + second + "\""));
        assertEquals(1, count(AppLog.EVENTS, "register jh"));
    }

    @Test
    public void adChecksSignAndReportOnce() throws Exception {
        // Pins shaEncrypt to a fixed lowercase hex digest, the same function check() uses for the
        // sign.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", JuHeSHA256.shaEncrypt("abc"));
        // A nanoTime idfa makes the device new to the ad server, so its first registration report
        // is answered with 0.
        String reg = "do=reg&is_crack=0&idfa=device-" + System.nanoTime() + "&user_name=";
        assertEquals("0", check(reg + "1", JuHeConstants.SJJH_NEW_AD_API_SECRET));
        // The same report asked again (each plug-in asks) keeps its answer; another one is not reported.
        assertEquals("0", check(reg + "1", JuHeConstants.SJJH_NEW_AD_API_SECRET));
        // A different user_name from the same device is not reported: code 1.
        assertEquals("1", check(reg + "2", JuHeConstants.SJJH_NEW_AD_API_SECRET));
        // A wrong secret is refused with 1. The same login report then gets 0 with the right
        // secret, so the refused request didn't count as a report.
        assertEquals("1", check(reg.replace("reg", "login") + "1", "wrong secret"));
        assertEquals("0", check(reg.replace("reg", "login") + "1", JuHeConstants.SJJH_NEW_AD_API_SECRET));

        // The plug-ins' ad server address points at the local back end.
        assertTrue(JuHeConstants.SJJH_NEW_AD_SERVER_URL.startsWith("http://127.0.0.1:18765/"));
        assertEquals("", juhe("No_Such_Key"));
        // For this address, doPostAction must hand null to its callback; post() still returns
        // because its done flag is set.
        assertNull(post(cb -> JuHeWebAction.getInstance().doPostAction("http://127.0.0.1:1/", "", cb)));
    }

    /**
     * The body is data=<Base64 of the report>&sign=shaEncrypt(data + secret). Base64.DEFAULT adds
     * line breaks, and the sign covers the encoded text exactly as sent, breaks included.
     */
    private String check(String report, String secret) throws Exception {
        String data = Base64.encodeToString(report.getBytes(), Base64.DEFAULT);
        String body = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(data + secret);
        return code(post(cb -> JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(body, cb)));
    }

    /**
     * optString gives "" when the answer has no code.
     */
    private static String code(String answer) throws Exception {
        return new JSONObject(answer).optString("code");
    }

    /**
     * Turns a callback request into a blocking call. One-element arrays let the lambda store
     * results, and done tells a null answer apart from no answer yet.
     */
    private static String post(Consumer<JuHeWebResult> request) {
        String[] answer = new String[1];
        boolean[] done = new boolean[1];
        request.accept(result -> {
            answer[0] = result;
            done[0] = true;
        });
        Wait.until(() -> done[0]);
        return answer[0];
    }

    /**
     * Streams under the list's own lock, as iterating a Collections.synchronizedList requires, so
     * adds from callback threads can't interleave.
     */
    private static int count(List<String> events, String text) {
        synchronized (events) {
            return (int) events.stream().filter(e -> e.contains(text)).count();
        }
    }

    /** Waits until the stand-in's events hold one that contains text. */
    private static void until(List<String> events, String text) {
        Wait.until(() -> has(events, text));
    }

    private static boolean has(List<String> events, String text) {
        synchronized (events) {
            return events.stream().anyMatch(e -> e.contains(text));
        }
    }

    /**
     * Matches an exact toufang log line, such as "JuHeSDKTouFangMedia_GuangDianTong filterResult =
     * 0".
     */
    private static boolean filtered(String media, int result) {
        return ShadowLog.getLogsForTag("toufang").stream()
                .anyMatch(l -> l.msg.equals(media + " filterResult = " + result));
    }
}
