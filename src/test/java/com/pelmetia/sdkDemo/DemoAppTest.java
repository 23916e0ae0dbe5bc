/*
 * Drives MainActivity under Robolectric by clicking its buttons or calling SYSDK directly, then
 * checks the toasts, MainActivity's log lines, the paths the loopback back end recorded, and state
 * held by the HuoUnion user, pay and helper classes and the SDK singletons. setUp starts the back
 * end, clears SPManage's static instance, sets up the activity and blocks until the init toast, so
 * every test starts from an initialised SDK. Network work finishes on other threads and posts back
 * to the paused main looper, so every check after a click goes through Wait, which idles that
 * looper. The back end's request list is shared by all tests, so tests count from a baseline taken
 * first.
 */
package com.pelmetia.sdkDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.pelmetia.sdk.certification.SYCertificationWorker;
import com.pelmetia.sdk.certification.sp.SYCertificationInfo;
import com.pelmetia.sdk.certification.sp.SYCertificationManager;
import com.pelmetia.sdk.check.CheckUtils;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.login.SYLoginInfo;
import com.pelmetia.sdk.core.login.SYLoginUtils;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.manage.UserInfoManage;
import com.pelmetia.sdk.core.utils.sp.SPManage;
import com.pelmetia.sdk.open.CallBack;
import com.pelmetia.sdk.open.SYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.SdkBackend;
import testsupport.Wait;

/** The demo app's jobs, run from MainActivity on the HuoUnion and back-end stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    /**
     * Kept so the lifecycle test can drive the same activity through pause, stop, restart and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so requests made while the activity is set up have
        // a server to reach.
        BackendServer.start();
        // A fresh process: the SDK's store is closed until the SDK inits.
        java.lang.reflect.Field store = SPManage.class.getDeclaredField("instance");
        store.setAccessible(true);
        // For a static field the first argument to set is ignored, so this clears SPManage's
        // shared instance itself.
        store.set(null, null);
        // setup() runs the activity through create, start and resume, so the SDK's init begins
        // here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Every test begins only after the init toast appears; if init never reports success,
        // setUp fails after Wait's 10-second limit.
        toast("初始化成功");
    }

    private void click(int id) {
        // performClick runs the listener on the test thread at once; anything it sends or posts
        // still needs Wait before it can be checked.
        activity.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so if a later toast replaces this one within the same
        // looper idle the wait times out; tests expecting several toasts use showedToast instead.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String token() throws Exception {
        // MainActivity's private token field is read by reflection; renaming that field makes
        // these tests fail at run time with NoSuchFieldException.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("token");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    private String login() throws Exception {
        click(R.id.to_login);
        // Returns only after the login-success toast, so the token read next is the one the login
        // produced.
        toast("登录成功");
        return token();
    }

    /** MainActivity's log lines that start with the given text. */
    private static List<String> logs(String start) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Matches "__" followed by the text anywhere in the message, not only at its start:
            // with start "abc", the message "x__abc:cpOrderId_7" gives "abc:cpOrderId_7".
            if (item.msg.contains("__" + start)) {
                out.add(item.msg.substring(item.msg.indexOf("__") + 2));
            }
        }
        return out;
    }

    private static String lastCpOrderId(String start) {
        List<String> lines = logs(start);
        // Takes the newest matching line; an empty list throws IndexOutOfBoundsException, so
        // callers wait for the log first.
        String line = lines.get(lines.size() - 1);
        // Keeps what follows cpOrderId_ up to the next colon:
        // "fail:orderId_0:cpOrderId_cp-42:extString_1_1" gives "cp-42"; a line without cpOrderId_
        // comes back unchanged.
        return line.replaceAll(".*cpOrderId_([^:]*).*", "$1");
    }

    @Test
    public void startAndLifecycleReachTheChannel() {
        // Channel events pile up from setUp on, so only events after this baseline are searched
        // for onRestart, which setUp never causes.
        int before = HuoUnionHelper.events().size();
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(HuoUnionHelper.events().subList(before, HuoUnionHelper.events().size()).contains("onRestart"));
        List<String> seen = new ArrayList<>();
        // Reads every SYSDK line, including those logged during setUp; a message without "__" has
        // indexOf -1 and loses only its first character.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SYSDK")) {
            seen.add(item.msg.substring(item.msg.indexOf("__") + 2));
        }
        for (String event : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(event, seen.contains(event));
        }
    }

    @Test
    public void loginExchangesTokenStartsCertificationThenLogoutEmptiesIt() throws Exception {
        // Requests from setUp and other tests stay in the list, so only those after this count are
        // checked.
        int sent = SdkBackend.requests().size();
        String token = login();
        assertFalse(token.isEmpty());
        // The token MainActivity holds differs from the channel's cp_user_token, so it came from
        // the back end's /sdk/login answer rather than from the channel.
        assertNotEquals(HuoUnionUser.getInstance().signedIn().cp_user_token, token);
        assertEquals(token, UserInfoManage.getInstance().getToken());
        // containsAll ignores order and repeats, so these three paths only need to appear
        // somewhere after the baseline.
        Wait.until(() -> SdkBackend.requests().stream().skip(sent).collect(java.util.stream.Collectors.toList())
                .containsAll(java.util.Arrays.asList("/sdk/login", "/cert/make", "/cert/check")));
        // peek waits without consuming; getNextStartedService then takes the same started service
        // to check its class.
        Wait.until(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        assertEquals(SYCertificationWorker.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(HuoUnionUser.getInstance().isFloatButtonShown());

        // Logout is checked to clear both the activity's and UserInfoManage's tokens, sign the
        // channel out, hide the float button and stop the certification service.
        click(R.id.to_logout);
        toast("注销成功");
        assertEquals("", token());
        assertEquals("", UserInfoManage.getInstance().getToken());
        assertNull(HuoUnionUser.getInstance().signedIn());
        assertFalse(HuoUnionUser.getInstance().isFloatButtonShown());
        assertEquals(SYCertificationWorker.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void refusedOrUnreachableLoginFailsAndLogsTheChannelOut() {
        // The channel's next login hands out an empty token, which the app refuses with a toast
        // before logging the channel out.
        HuoUnionUser.nextToken("");
        click(R.id.to_login);
        // The logout toast is the last one, so it is awaited; the earlier failure toasts are
        // checked afterwards through showedToast.
        toast("注销成功");
        assertTrue(ShadowToast.showedToast("渠道账号或令牌为空"));
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertNull(HuoUnionUser.getInstance().signedIn());

        // Cleared so the showedToast check below sees only toasts from the second attempt.
        ShadowToast.reset();
        // Login now goes to port 1 on loopback, where the connection is expected to fail.
        SDKConfing.LOGIN = "http://127.0.0.1:1/sdk/login";
        click(R.id.to_login);
        toast("注销成功");
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertNull(HuoUnionUser.getInstance().signedIn());
    }

    @Test
    public void gatedButtonsAskForLoginAndSendNothing() {
        int sent = SdkBackend.requests().size();
        Object member = HuoUnionUser.getInstance().signedIn();
        // Switching account, paying, reporting a role and the float window all need a signed-in
        // member; each click must toast the login prompt.
        for (int id : new int[] {R.id.switchAccount, R.id.to_pay, R.id.roleBt, R.id.floating}) {
            ShadowToast.reset();
            click(id);
            toast("请先登录！");
        }
        // Gives any request a click might have started time to reach the back end before the count
        // is compared.
        Wait.settle(200);
        assertEquals(sent, SdkBackend.requests().size());
        // The signed-in member, null here, must be the same object, so no click signed anyone in
        // or out.
        assertSame(member, HuoUnionUser.getInstance().signedIn());
        assertEquals(View.GONE, activity.findViewById(R.id.floatingTv).getVisibility());
    }

    @Test
    public void switchAccountSignsAnotherMemberIn() throws Exception {
        String first = login();
        String member = HuoUnionUser.getInstance().signedIn().cp_mem_id;
        ShadowToast.reset();
        click(R.id.switchAccount);
        // Switching shows a logout toast and then a login toast; both are checked with showedToast
        // because the second replaces the first.
        Wait.until(() -> ShadowToast.showedToast("注销成功") && ShadowToast.showedToast("登录成功"));
        assertNotEquals(member, HuoUnionUser.getInstance().signedIn().cp_mem_id);
        assertFalse(token().isEmpty());
        assertNotEquals(first, token());
    }

    @Test
    public void payIsUnpaidUnlessTheChannelPays() throws Exception {
        login();
        click(R.id.to_pay);
        // Without payNext the channel's pay fails, yet the order was already made on the back end.
        toast("支付失败");
        String unpaid = lastCpOrderId("支付失败");
        // The logged id is a key in the back end's orders; the value recorded for the button's
        // order begins with demo-.
        assertTrue(SdkBackend.orders().get(unpaid).startsWith("demo-"));

        // Lets the channel's next pay succeed.
        HuoUnionPay.payNext();
        click(R.id.to_pay);
        toast("支付成功");
        // orderId_0 and extString_1_1 are fixed in the expected line; only the cpOrderId is taken
        // from the log itself.
        assertEquals("支付成功:orderId_0:cpOrderId_" + lastCpOrderId("支付成功") + ":extString_1_1",
                logs("支付成功").get(0));
        assertTrue(SdkBackend.orders().containsKey(lastCpOrderId("支付成功")));
        assertNotEquals(unpaid, lastCpOrderId("支付成功"));

        // Form values are URL-encoded: '+', '&' and '=' reach the back end as they were.
        SYOrderInfo odd = order("6");
        // The nanoTime suffix keeps the id unique among orders kept by the shared back end.
        odd.setCpOrderId("cp+1&a=b" + System.nanoTime());
        // Counted first, so the wait below needs a failure line that is new.
        int failed = logs("支付失败").size();
        SYSDK.getInstance().pay(odd, activity);
        Wait.until(() -> logs("支付失败").size() > failed);
        // The back end stored the raw id, so '+' was not read as a space and '&' and '=' did not
        // split the form field.
        assertEquals(odd.getCpOrderId(), SdkBackend.orders().get(lastCpOrderId("支付失败")));
    }

    private static SYOrderInfo order(String money) {
        SYOrderInfo o = new SYOrderInfo();
        // Role id, level, server id and product fields are left unset; the utilities test fills
        // them in one by one.
        o.setCpOrderId("cp-" + System.nanoTime());
        o.setServerName("s1");
        o.setRoleName("r1");
        o.setMoney(money);
        return o;
    }

    @Test
    public void payRefusedOrUnreachableFails() throws Exception {
        login();
        // An amount of "0" is refused with the wrong-order-or-amount toast, and the failure log
        // names this order's own cp id.
        SYOrderInfo refused = order("0");
        SYSDK.getInstance().pay(refused, activity);
        toast("支付失败");
        assertTrue(ShadowToast.showedToast("订单号或金额不正确"));
        assertEquals(refused.getCpOrderId(), lastCpOrderId("支付失败"));

        // Creating orders now goes to port 1 on loopback, where the connection is expected to
        // fail; the wait ends when the failure log names this order.
        SDKConfing.CREATE_ORDER = "http://127.0.0.1:1/sdk/create_order";
        SYOrderInfo lost = order("6");
        SYSDK.getInstance().pay(lost, activity);
        Wait.until(() -> lost.getCpOrderId().equals(lastCpOrderId("支付失败")));
    }

    private static SYRoleInfo role(String name, String level) {
        SYRoleInfo r = new SYRoleInfo();
        r.setRoleId("2020");
        r.setRoleName(name);
        r.setRoleLevel(level);
        r.setServerId("1");
        r.setServerName("一服");
        // A fixed creation time in seconds, the same for every role reported here.
        r.setRoleCreateTime("1470809747");
        r.setVip("1");
        return r;
    }

    @Test
    public void roleIsReportedToBackEndAndChannel() throws Exception {
        login();
        int sent = SdkBackend.requests().size();
        click(R.id.roleBt);
        // The button's report yields two success lines, one for each of the back end and the
        // channel.
        Wait.until(() -> logs("设置角色信息成功").size() == 2);
        assertTrue(SdkBackend.requests().stream().skip(sent).anyMatch("/sdk/role"::equals));

        SYSDK.getInstance().submitRoleInfo(role("托尼", "二级"), activity);
        // This role is refused by one receiver and accepted by the other: one failure and a third
        // success.
        Wait.until(() -> logs("设置角色信息失败").size() == 1 && logs("设置角色信息成功").size() == 3);

        SYSDK.getInstance().submitRoleInfo(role("", "2"), activity);
        // An empty role name gives the server-or-role-name-empty error, yet one more success is
        // still logged.
        Wait.until(() -> logs("设置角色信息失败:errMsg_区服或角色名为空").size() == 1);
        Wait.until(() -> logs("设置角色信息成功").size() == 4);
    }

    @Test
    public void floatWindowFlipsTheLabel() throws Exception {
        login();
        View label = activity.findViewById(R.id.floatingTv);
        // Each click flips the label between VISIBLE and GONE, and the first also leaves the
        // channel's float button shown.
        click(R.id.floating);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(HuoUnionUser.getInstance().isFloatButtonShown());
        click(R.id.floating);
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void backKeyExitsThroughTheChannel() throws Exception {
        login();
        // onKeyDown is called directly rather than dispatched; the exit path must clear both
        // tokens and finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toast("退出成功");
        assertEquals("", token());
        assertEquals("", UserInfoManage.getInstance().getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelCancelsAndFailuresMapToGameResults() {
        // Calling the channel's callback directly stands for the channel reporting results, with
        // no click or request involved.
        com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback channel = HuoUnionHelper.getInstance().callback();
        // Exit result 0 maps to the exit-failed toast, and code -1 to the login and role failure
        // toasts.
        channel.onExitGameResult(0);
        toast("退出失败");
        channel.onLoginFail(-1, "no");
        toast("登录失败");
        channel.submitRoleEventResult(-1, "no");
        toast("设置角色信息失败");
        // A pay cancel and a logout failure each reach their own toast.
        SYSDK.getInstance().getCallBack().pay(CallBack.CODE_CANCEL, "o1", "cp1");
        toast("支付取消");
        SYSDK.getInstance().getCallBack().logout("no", CallBack.CODE_FAILURE);
        toast("注销失败");
        // Cleared so the count below covers only the next two calls, which must show no toast.
        ShadowToast.reset();
        SYSDK.getInstance().getCallBack().pay(CallBack.CODE_OTHER, "o1", "cp1");
        SYSDK.getInstance().getCallBack().login(null, CallBack.CODE_SUCCESS);
        // Gives anything those calls posted time to run before the count is checked.
        Wait.settle(100);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void utilitiesCheckFieldsAndKeepValuesInTheStore() {
        SYOrderInfo o = order("6");
        o.setRoleId("22");
        o.setRoleLevel("1");
        o.setServerId("229");
        o.setProductId("1001");
        o.setProductName("贝贝");
        // checkPay gives "" for a valid order, otherwise a message; here the missing product
        // description is reported.
        assertEquals("订单详情传入不规范", CheckUtils.getInstance().checkPay(o));
        o.setProductDesc("贝贝币");
        assertEquals("", CheckUtils.getInstance().checkPay(o));
        // "NULL" as a role name is refused, as "null" as a server name is below.
        o.setRoleName("NULL");
        assertEquals("订单角色名称传入不规范", CheckUtils.getInstance().checkPay(o));
        SYRoleInfo r = role("托尼", "2");
        assertEquals("", CheckUtils.getInstance().checkRoleInfo(r));
        r.setServerName("null");
        assertEquals("服务器名称传入不规范", CheckUtils.getInstance().checkRoleInfo(r));
        // With both the server name and the role name bad, the role-name message comes back, so
        // the role name is checked first.
        r.setRoleName("");
        assertEquals("角色名传入不规范", CheckUtils.getInstance().checkRoleInfo(r));

        // A new CheckUtils sees the result set through getInstance, so the result is kept in the
        // store, not in the instance.
        assertFalse(new CheckUtils().getResult("agreed"));
        CheckUtils.getInstance().setResult("agreed");
        assertTrue(new CheckUtils().getResult("agreed"));

        SYCertificationInfo cert = new SYCertificationInfo();
        cert.setCertification_name("张三");
        cert.setCertification_code("110101199001011234");
        // The certification info read back from the manager must keep the name and code just set.
        SYCertificationManager.getInstance().setCertificationInfo(cert);
        assertEquals("张三", SYCertificationManager.getInstance().getCertificationInfo().getCertification_name());
        assertEquals("110101199001011234",
                SYCertificationManager.getInstance().getCertificationInfo().getCertification_code());

        SYLoginInfo info = new SYLoginInfo();
        info.setLoginName("player01");
        info.setLoginPwd("secret1");
        SYLoginUtils.getInstance().setLoginInfo(info);
        assertEquals("player01", SYLoginUtils.getInstance().getLoginInfo().getLoginName());
        // The store keeps the password's SHA-256 digest (what login sends), never the password.
        assertEquals(com.pelmetia.sdk.core.utils.DigestUtils.getSHA256("secret1"),
                SYLoginUtils.getInstance().getLoginInfo().getLoginPwd());
    }
}
