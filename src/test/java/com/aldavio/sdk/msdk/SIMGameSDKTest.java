/*
 * Runs SIMGameSDK under Robolectric the way its host calls it. setUp starts BackendServer,
 * initialises the singleton with a fresh Activity and registers the listeners. Each test then
 * drives login, payment, role reports, account change, exit and lifecycle calls. Results arrive
 * asynchronously, so they are recorded in a Result and polled with Wait.until before any
 * assertion. HuoUnionUser, HuoUnionPay and HuoUnionHelper are steered with static calls such as
 * nextToken and payNext, and PlatformBackend and SdkBackend expose the orders and requests they
 * received.
 */
package com.aldavio.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import backend.BackendServer;
import backend.PlatformBackend;
import backend.SdkBackend;
import testsupport.Wait;

import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.api.gamesdk.PelmeTia;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.open.ISYApi;
import com.pelmetia.sdk.open.SYSDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** SIMGameSDK called as the SiMo container calls it, down to the HuoUnion and back-end stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SIMGameSDKTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test, so init and backToLogin start empty in every
     * test even though SIMGameSDK is a singleton.
     */
    private final Result init = new Result();
    /**
     * Counts the channel logouts that the SDK relays; several tests wait for its success list to
     * reach a given size.
     */
    private final Result backToLogin = new Result();

    /** Records every result: a Bundle, or the failure code and message. */
    static class Result implements SIMResultListener {
        final List<Bundle> ok = new ArrayList<>();
        final List<String> fails = new ArrayList<>();

        @Override
        public void onSuccess(Bundle bundle) {
            ok.add(bundle);
        }

        @Override
        public void onFail(int code, String message) {
            fails.add(code + ":" + message);
        }

        /**
         * Counts successes and failures together, which is what the waits poll; a test expecting
         * one result then checks which list it landed in.
         */
        int count() {
            return ok.size() + fails.size();
        }
    }

    @Before
    public void setUp() {
        BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initSDK returns at once, so the wait below blocks until the init listener has heard
        // either outcome.
        SIMGameSDK.getInstance().initSDK(activity, "simo-key", init);
        SIMGameSDK.getInstance().setSwitchAccountListener(new Result());
        SIMGameSDK.getInstance().setBackToLoginListener(backToLogin);
        Wait.until(() -> init.count() > 0);
    }

    private Bundle login() {
        Result login = new Result();
        SIMGameSDK.getInstance().login(activity, login);
        Wait.until(() -> login.count() > 0);
        // Comparing the list's string form with "[]" prints any failure codes and messages when
        // login did not succeed.
        assertEquals("[]", login.fails.toString());
        return login.ok.get(0);
    }

    /**
     * dext is also set to the game order id, and productNum is a parameter so that zero can be
     * tried.
     */
    private static MPayInfo payInfo(String doid, int productNum) {
        MPayInfo info = new MPayInfo();
        info.setDmoney(6f);
        info.setDoid(doid);
        info.setDrid("r1");
        info.setDrname("hero");
        info.setDrlevel(30);
        info.setDsid("s1");
        info.setDsname("server 1");
        info.setProductName("gems");
        info.setProductNum(productNum);
        info.setProductId("p6");
        info.setProductDesc("60 gems");
        info.setDext(doid);
        return info;
    }

    /**
     * Returns without waiting, so each caller chooses the condition that marks the result it
     * needs.
     */
    private Result pay(MPayInfo info) {
        Result pay = new Result();
        SIMGameSDK.getInstance().pay(activity, info, pay);
        return pay;
    }

    @Test
    public void initAndLoginGiveThePlatformLogin() {
        assertEquals("[]", init.fails.toString());
        Bundle bundle = login();
        assertEquals("msdk-app-1001", bundle.getString("appid"));
        // cchid must be the channel member id of whoever HuoUnionUser has signed in.
        assertEquals(HuoUnionUser.getInstance().signedIn().cp_mem_id, bundle.getString("cchid"));
        assertFalse(bundle.getString("login_token").isEmpty());

        // A channel token the SDK back end refuses: 203 with its message, and the channel logout
        // that follows reaches the back-to-login listener.
        HuoUnionUser.nextToken("");
        Result failed = new Result();
        SIMGameSDK.getInstance().login(activity, failed);
        // The failure and the relayed logout reach different listeners, so the wait needs both
        // counts before the assertions.
        Wait.until(() -> failed.count() > 0 && backToLogin.count() > 0);
        assertEquals("[203:渠道账号或令牌为空]", failed.fails.toString());
        assertEquals(1, backToLogin.ok.size());

        // A token the SDK back end never issued is refused by the platform: 203 to both listeners.
        Result refused = new Result();
        List<String> codes = new ArrayList<>();
        // Building PelmeTia directly skips the channel login, so a made-up token JSON goes
        // straight to the platform check. The extra lambda collects the code reported on that
        // second path.
        new PelmeTia(activity, new InitParams("msdk-app-1001", "k", "http://127.0.0.1:18765/platform/"), init)
                .loginSuccessCallback(activity, "{\"token\":\"forged\"}", refused, (code, msg) -> codes.add(code));
        Wait.until(() -> refused.count() > 0);
        assertEquals("[203:令牌无效]", refused.fails.toString());
        assertEquals("[203]", codes.toString());
    }

    @Test
    public void payMakesThePlatformOrderThenPaysThroughTheSdk() {
        login();
        Result unpaid = pay(payInfo("JH100", 1));
        Wait.until(() -> unpaid.count() > 0);
        // Without payNext the channel payment fails with code 203 and an empty message, yet the
        // platform order for JH100 already exists.
        assertEquals("[203:]", unpaid.fails.toString());
        assertTrue(PlatformBackend.orders().containsValue("JH100"));
        // The channel reporting a cancel for that order gives 205.
        HuoUnionHelper.getInstance().callback().onPayFail(0, "取消");
        Wait.until(() -> unpaid.count() > 1);
        // The cancel reaches the same listener as a second result, so it is read at index 1.
        assertEquals("205:支付取消", unpaid.fails.get(1));

        // payNext prepares one successful channel payment, which order JH101 then uses.
        HuoUnionPay.payNext();
        Result paid = pay(payInfo("JH101", 1));
        Wait.until(() -> paid.count() > 0);
        assertEquals(1, paid.ok.size());
    }

    @Test
    public void sdkOrderCarriesTheMoidAndCountsProductNumberZeroAsOne() {
        login();
        List<SYOrderInfo> sent = new ArrayList<>();
        // Every ISYApi method returns void, so answering null to all of them is enough; only pay
        // calls are recorded.
        SYSDK.getInstance().setThirdApi((ISYApi) Proxy.newProxyInstance(ISYApi.class.getClassLoader(),
                new Class<?>[]{ISYApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pay")) {
                        sent.add((SYOrderInfo) args[0]);
                    }
                    return null;
                }));
        pay(payInfo("JH200", 0));
        // Each wait settles one order before the next pay, so sent.get(0) is JH200 and sent.get(1)
        // is JH201.
        Wait.until(() -> sent.size() == 1);
        pay(payInfo("JH201", 3));
        Wait.until(() -> sent.size() == 2);

        // Three ids are linked here. The SDK order's extString is the platform order id moid.
        // PlatformBackend maps moid to JH200, and SdkBackend maps the SDK cpOrderId back to moid.
        String moid = sent.get(0).getExtString();
        assertEquals("JH200", PlatformBackend.orders().get(moid));
        assertEquals(moid, SdkBackend.orders().get(sent.get(0).getCpOrderId()));
        assertEquals("p6", sent.get(0).getProductId());
        // A productNum of 0 is sent as count "1", while 3 passes through unchanged as "3".
        assertEquals("1", sent.get(0).getCount());
        assertEquals("3", sent.get(1).getCount());
    }

    private static HashMap<String, String> role(String level) {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", level);
        role.put("serverId", "s1");
        role.put("serverName", "server 1");
        role.put("balance", "0");
        role.put("vip", "0");
        role.put("partyName", "无");
        role.put("extra", "");
        role.put("timeCreate", "1700000000");
        role.put("timeLevelUp", "-1");
        return role;
    }

    private static long roleLogs(String text) {
        // Counts MSDK log messages that begin with the given text.
        return ShadowLog.getLogsForTag("MSDK").stream().filter(l -> l.msg.startsWith(text)).count();
    }

    @Test
    public void roleCallsReachSubmitRoleInfo() {
        login();
        int before = SdkBackend.requests().size();
        SIMGameSDK.getInstance().createRoleInfo(role("1"));
        SIMGameSDK.getInstance().upgradeRoleInfo(role("2"));
        SIMGameSDK.getInstance().enterGameInfo(role("2"));
        // Each call succeeds twice (the SDK back end and the channel), each logged twice.
        Wait.until(() -> roleLogs("设置角色信息成功") == 12);
        // Only requests made after before are counted, and exactly one /sdk/role request is
        // expected per call.
        assertEquals(3, SdkBackend.requests().stream().skip(before).filter("/sdk/role"::equals).count());
        assertEquals(0, roleLogs("设置角色信息失败"));

        // A level of lv2 is not a number, and the chain reports a failure for it.
        SIMGameSDK.getInstance().enterGameInfo(role("lv2"));
        Wait.until(() -> roleLogs("设置角色信息失败") > 0);
    }

    @Test
    public void changeAccountLogsInAgainExitAndLifecycleReachTheSdk() {
        String first = login().getString("login_token");
        Result change = new Result();
        SIMGameSDK.getInstance().changeAccount(activity, change);
        Wait.until(() -> change.count() > 0);
        // Switching accounts must yield a login token different from the first one.
        assertNotEquals(first, change.ok.get(0).getString("login_token"));

        HuoUnionUser.getInstance().logout();
        // A logout on the channel side alone must reach the back-to-login listener once.
        Wait.until(() -> backToLogin.ok.size() == 1);

        Result exit = new Result();
        SIMGameSDK.getInstance().exit(activity, exit);
        Wait.until(() -> exit.ok.size() == 1);

        SIMGameSDK.getInstance().onStart();
        SIMGameSDK.getInstance().onResume();
        SIMGameSDK.getInstance().onPause();
        SIMGameSDK.getInstance().onStop();
        SIMGameSDK.getInstance().onRestart();
        SIMGameSDK.getInstance().onDestroy();
        List<String> events = HuoUnionHelper.events();
        // onDestroy runs after onRestart, yet onRestart must be the last recorded HuoUnionHelper
        // event, so onDestroy leaves no entry there.
        assertEquals("onRestart", events.get(events.size() - 1));
    }
}
