/*
 * Starts H5GameActivity under Robolectric and plays the web page's part by calling the activity's
 * bridge methods directly, since the activity is registered as the page's "android" interface.
 * Replies to the page arrive as javascript:fn(json) loads, so sent reads the WebView shadow's last
 * loaded URL and parses the argument. Everything asynchronous is awaited with Wait.until. Outcomes
 * are checked in back-end request counts, static plug-in event lists, logs, toasts and dialogs.
 * The payment and role tests log in first, following the page's order of init, setInitInfo, login
 * and setLoginInfo.
 */
package com.elrebex.h5main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.baidu.mobads.action.BaiduAction;
import com.elrebex.utils.H5GamesUtils;
import com.gism.sdk.GismSDK;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.user.HuoUnionUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import backend.GameBackend;
import backend.SdkBackend;
import testsupport.ShadowKill;
import testsupport.Wait;

/** H5GameActivity with the stand-ins; the test plays the page through the "android" interface. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {
    private H5GameActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        BackendServer.start();
        // The event lists are static and outlive each test, so they are emptied before every test
        // to keep has() from matching events from an earlier test.
        for (List<String> events : List.of(BaiduAction.EVENTS, GismSDK.EVENTS)) {
            events.clear();
        }
    }

    private void start() {
        start(null);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        // The WebView id is resolved at run time from its name, as the activity's resources define
        // it.
        web = activity.findViewById(activity.getResources().getIdentifier("forum_context", "id", activity.getPackageName()));
    }

    /** Started, the server id came, the game page loaded and the SDK chain's init made it visible. */
    private void started() {
        started(null);
    }

    private void started(Intent intent) {
        start(intent);
        Wait.until(() -> loaded() != null && web.getVisibility() == View.VISIBLE);
    }

    private String loaded() {
        // Null until the WebView has loaded anything; each later load replaces it.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the page was given through javascript:fn(...). */
    private JSONObject sent(String fn) throws Exception {
        // Only the last load is examined, so a later call into the page would hide this one. For
        // javascript:setInitInfo({"type":"1"}), the text between the prefix and the final
        // parenthesis, {"type":"1"}, is what gets parsed.
        String prefix = "javascript:" + fn + "(";
        Wait.until(() -> loaded().startsWith(prefix));
        return new JSONObject(loaded().substring(prefix.length(), loaded().length() - 1));
    }

    private void loggedIn() throws Exception {
        started();
        pageLogsIn();
    }

    /** As the page does: init on load, login once setInitInfo came. */
    private void pageLogsIn() throws Exception {
        // Each sent() call waits as well, so a step that never arrives stops the test at that
        // call.
        activity.init("{}");
        sent("setInitInfo");
        activity.login("{}");
        sent("setLoginInfo");
    }

    private static boolean logged(String tag, String text) {
        // Matches the text anywhere in a message under the tag, not only at its start.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static boolean has(List<String> events, String text) {
        // Streams while holding the list's monitor, so the read does not interleave with writers
        // that synchronise on the same list.
        synchronized (events) {
            return events.stream().anyMatch(e -> e.contains(text));
        }
    }

    /** ShadowWebView that keeps what setWebContentsDebuggingEnabled was last given. */
    @Implements(WebView.class)
    public static class ShadowDebugWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static. Null means the method was never called,
         * which the test tells apart from false by resetting the field first.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = ShadowDebugWebView.class)
    public void startLoadsTheGameAfterTheChainInits() {
        ShadowDebugWebView.debugging = null;
        started();
        // Only the time value may vary, and it must be all digits; the rest of the URL is fixed.
        assertTrue(loaded().matches("http://127\\.0\\.0\\.1:18765/game/index\\.html\\?server_id=1&time=\\d+"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        // A release build (BuildConfig.DEBUG false) leaves the page closed to remote debugging.
        assertEquals(Boolean.FALSE, ShadowDebugWebView.debugging);
        // The bridge object is the activity itself, so its public methods are what the page can
        // call.
        assertSame(activity, shadowOf(web).getJavascriptInterface("android"));
        assertTrue(has(GismSDK.EVENTS, "launch"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noGameSettingsForTheServerIdToastsAndStops() throws Exception {
        // The aggregator stand-in hands this app a server id that h5_games.json does not hold.
        Field f = Class.forName("backend.AggregatorBackend").getDeclaredField("serverIds");
        f.setAccessible(true);
        Map<String, String> ids = (Map<String, String>) f.get(null);
        // put returns the previous mapping. The finally block restores it, or removes the key when
        // there was none, so later tests see the original server id.
        String old = ids.put("1001/2001", "404");
        try {
            start();
            // This failure shows only as a toast, so the toast is the signal to stop waiting.
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            if (old == null) {
                ids.remove("1001/2001");
            } else {
                ids.put("1001/2001", old);
            }
        }
        assertEquals("读取游戏配置错误", ShadowToast.getTextOfLatestToast());
        // Settling gives any delayed load time to happen before the test asserts that none did.
        Wait.settle(300);
        assertNull(loaded());
        // initGameConfig itself also refuses the server id 404.
        assertFalse(H5GamesUtils.initGameConfig(activity, "404"));
    }

    @Test
    public void initGivesThePageTheAppInfo() throws Exception {
        started();
        activity.init("{}");
        JSONObject info = sent("setInitInfo");
        assertEquals("1", info.getString("type"));
        assertEquals("com.bridatia.sm", info.getString("bundle_id"));
        assertEquals("100", info.getString("app_version"));
        // The device id is checked only for being non-empty.
        assertFalse(info.getString("device_id").isEmpty());
        assertEquals("2001", info.getString("package_id"));
    }

    @Test
    public void loginGivesThePageTheUserAndAFailureOffersRetry() throws Exception {
        started();
        // The empty token spoils just the next channel login, so the retry below succeeds.
        HuoUnionUser.nextToken("");
        activity.login("{}");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("登录失败！"));
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Pressing the positive button retries the login, and the result reaches the page as
        // setLoginInfo.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject user = sent("setLoginInfo");
        assertTrue(user.getString("juhe_user_id").matches("\\d+"));
        assertEquals(HuoUnionUser.getInstance().signedIn().cp_mem_id, user.getString("channel_uid"));
        assertFalse(user.getString("juhe_token").isEmpty());
        assertEquals("2001", user.getString("package_id"));
        assertEquals("1", user.getString("type"));
        assertEquals("1001", user.getString("app_id"));
        assertEquals("3001", user.getString("game_id"));
        assertEquals("39", user.getString("channelId"));
        assertEquals("simo", user.getString("channel"));
        assertEquals("com.bridatia.sm", user.getString("bundle_id"));
        assertFalse(user.getBoolean("is_open_from_box"));

        // A game box starts the game with the extra is_open_from_box.
        started(new Intent(activity, H5GameActivity.class).putExtra("is_open_from_box", true));
        // started() built a new activity and WebView, so the page flow is run again on them.
        pageLogsIn();
        assertTrue(sent("setLoginInfo").getBoolean("is_open_from_box"));
    }

    private void role(String sendtype, String level) {
        // The level is pasted into the JSON as given, so role("push_role_level", "7") sends
        // "role_level":"7".
        activity.sendRoleInfo("{\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"" + level + "\",\"server_id\":\"s1\","
                + "\"server_name\":\"one\",\"role_create_time\":\"1700000000\",\"sendtype\":\"" + sendtype + "\"}");
    }

    private void recharge(String order, String amount) {
        // amount is a decimal string in yuan; the tests send 6.00, 12.99 and 30.
        activity.recharge("{\"game_pay_sn\":\"" + order + "\",\"product_name\":\"60元宝\",\"amount\":\"" + amount
                + "\",\"product_id\":\"p6\",\"sign\":\"s\",\"ext\":\"x\"}");
    }

    @Test
    public void rechargeGoesDownInWholeYuanAndUnpaidIsLogged() throws Exception {
        loggedIn();
        // A login role report is sent before recharging, as every payment test here does.
        role("push_role_login", "3");
        recharge("g-unpaid", "6.00");
        // Without payNext the channel refuses the payment, and the activity logs error code 203.
        Wait.until(() -> logged("h5game", "h5game pay failed, errorcode = 203"));
        HuoUnionPay.payNext();
        recharge("g-paid", "6.00");
        Wait.until(() -> logged("h5game", "h5game pay success"));
        // 6.00 yuan is cut to 6 and reported as purchase_money 600.
        assertTrue(has(BaiduAction.EVENTS, "PURCHASE {\"purchase_money\":\"600\"}"));
    }

    @Test
    public void roleInfoOfEachSendtypeReachesTheChainAndThePlugins() throws Exception {
        loggedIn();
        // Counting from before ignores role requests made while logging in.
        int before = Collections.frequency(SdkBackend.requests(), "/sdk/role");
        role("push_role_create", "1");
        role("push_role_login", "1");
        role("push_role_level", "7");
        role("other", "7");
        // All four sendtypes, other included, must cause exactly one /sdk/role request each.
        Wait.until(() -> Collections.frequency(SdkBackend.requests(), "/sdk/role") == before + 4);
        // Four role sends leave three trailing GismSDK entries, with level 7 reported as an
        // upgrade.
        assertEquals(List.of("role", "upgrade level=7", "role"), GismSDK.EVENTS.subList(GismSDK.EVENTS.size() - 3, GismSDK.EVENTS.size()));
        assertTrue(ShadowLog.getLogsForTag("toufang").stream()
                .anyMatch(l -> l.msg.startsWith("BaiDu roleCreate") && l.msg.endsWith("r1, hero, s1, one, 1")));
    }

    @Test
    public void logoutReloadsThePage() throws Exception {
        loggedIn();
        activity.logout("{}");
        // A single reload of the WebView is the visible result of logout.
        Wait.until(() -> shadowOf(web).getReloadInvocations() == 1);
    }

    @Test
    public void openBrowserOpensHttpUrlsOnly() {
        started();
        // Cleared first so that an activity started during startup is not mistaken for the
        // browser.
        shadowOf(activity).clearNextStartedActivities();
        activity.openBrowser("{\"url\":\"https://127.0.0.1/help\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://127.0.0.1/help", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    @Config(shadows = ShadowKill.class)
    public void backKeyFinishesAndEndsTheProcess() {
        started();
        // Reset before the back press so that any kill counted afterwards comes from it.
        ShadowKill.killed = 0;
        activity.onBackPressed();
        ShadowKill.awaitKill();
        assertTrue(activity.isFinishing());
        // The game's exit callback ends the process itself a second later, on a Timer thread.
        ShadowKill.killed = -1;
        Wait.until(() -> ShadowKill.killed != -1);
    }

    private WebResourceResponse request(String url) {
        // Calls the activity's WebViewClient directly with a plain GET request that is not for the
        // main frame, is not a redirect and has no headers.
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static String read(WebResourceResponse response) {
        // The \A delimiter makes the whole stream a single token; an empty body would make next()
        // throw.
        try (Scanner s = new Scanner(response.getData(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void resourceComesFromTheStandInFirstThenFromTheCache() {
        started();
        // Request counts are taken relative to before, because startup may already have fetched
        // the script.
        int before = GameBackend.requests("/game/res/js/game.js");
        String first = read(request("http://127.0.0.1:18765/game/res/js/game.js?v=2"));
        assertTrue(first.contains("android.init"));
        assertEquals(before + 1, GameBackend.requests("/game/res/js/game.js"));
        // The second read returns the same text without a new back-end request, so it came from
        // the cache.
        assertEquals(first, read(request("http://127.0.0.1:18765/game/res/js/game.js?v=2")));
        assertEquals(before + 1, GameBackend.requests("/game/res/js/game.js"));
    }

    @Test
    public void rules() throws Exception {
        // The cache key: md5 of the url after the resource prefix, kept under its first two hex digits.
        started();
        String md5 = H5GamesUtils.md5("css/game.css");
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", H5GamesUtils.md5(""));
        request("http://127.0.0.1:18765/game/res/css/game.css");
        // For a digest starting with "ab", the file is getCacheDir()/ab/ followed by the full
        // digest.
        assertTrue(new File(activity.getCacheDir(), md5.substring(0, 2) + "/" + md5).isFile());
        // What can't be had, and what lies outside RESOURCE_PATH, is left to the WebView.
        assertNull(request("http://127.0.0.1:18765/game/res/img/none.png"));
        // The back end is still asked once for the missing image before null is returned.
        assertEquals(1, GameBackend.requests("/game/res/img/none.png"));
        assertNull(request("http://127.0.0.1:18765/game/index.html?server_id=1"));

        // The url scheme check: http and https in any case; nothing else opens.
        shadowOf(activity).clearNextStartedActivities();
        activity.openBrowser("{\"url\":\"HTTP://127.0.0.1/a\"}");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Each of these URLs must start nothing; the URL serves as the assertion message, naming
        // any that got through.
        for (String url : new String[] {"file:///sdcard/a.html", "javascript:alert(1)", "intent://x", "127.0.0.1/a", ""}) {
            activity.openBrowser("{\"url\":\"" + url + "\"}");
            assertNull(url, shadowOf(activity).getNextStartedActivity());
        }

        // The price is cut at ".", not rounded: the paid amount reaches the plug-ins in whole yuan.
        pageLogsIn();
        role("push_role_login", "3");
        // payNext covers a single payment, so it is called again before each recharge.
        HuoUnionPay.payNext();
        recharge("g-cut", "12.99");
        Wait.until(() -> has(BaiduAction.EVENTS, "PURCHASE"));
        // 12.99 is cut to 12 and sent as 1200.
        assertTrue(has(BaiduAction.EVENTS, "{\"purchase_money\":\"1200\"}"));
        HuoUnionPay.payNext();
        recharge("g-whole", "30");
        // An amount without a decimal point, 30, gives 3000.
        Wait.until(() -> has(BaiduAction.EVENTS, "{\"purchase_money\":\"3000\"}"));
    }
}
