/*
 * Runs the SDK's test mode through the demo's MainActivity. Dialogs opened by the demo's buttons
 * are found by fragment tag, filled in and submitted, and outcomes are read from toasts, back-end
 * request logs and started activities or services. setUp builds the activity and turns test mode
 * on before each test, and register() makes a fresh account for the login, pay and certification
 * flows. Pay flows continue in SYTestPayActivity, whose WebView bridge named "android" is called
 * by reflection as the page would call it.
 */
package com.pelmetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelmetia.sdk.certification.SYCertificationWorker;
import com.pelmetia.sdk.certification.alert.SYCertificationDialog;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.activity.SYTestPayActivity;
import com.pelmetia.sdk.core.utils.DigestUtils;
import com.pelmetia.sdk.core.utils.Utils;
import com.pelmetia.sdk.open.SYSDK;
import com.pelmetia.sdkDemo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import backend.BackendServer;
import backend.SdkBackend;
import testsupport.Wait;

/** The SDK's test mode, run from the demo's MainActivity after initSdkTestMode(..., true). */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Static so account names stay distinct across all tests in the run.
     */
    private static int accounts;

    @Before
    public void setUp() {
        BackendServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        SYSDK.getInstance().initSdkTestMode(activity, true, true);
        Wait.settle(100);
    }

    private View dialog(String tag) {
        // Dialogs appear as fragments after a short settle; a missing one fails with its tag
        // named.
        Wait.settle(50);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown", fragment);
        return fragment.getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast counts, so an earlier toast with the same text can't end the wait.
     */
    private void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loginDialog(String name, String pwd) {
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_login).performClick();
        submitLogin(name, pwd);
    }

    private void submitLogin(String name, String pwd) {
        View v = dialog("SYLoginDialog");
        type(v, R.id.sy_login_name, name);
        type(v, R.id.sy_login_pwd, pwd);
        v.findViewById(R.id.sy_login_submit).performClick();
    }

    private String register(String pwd) {
        // For example, the third account at a nanoTime ending in 417 gives player3417.
        String name = "player" + (++accounts) + (System.nanoTime() % 1000);
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_login).performClick();
        dialog("SYLoginDialog").findViewById(R.id.sy_login_register).performClick();
        View v = dialog("SYRegisterDialog");
        type(v, R.id.sy_register_name, name);
        type(v, R.id.sy_register_pwd, pwd);
        v.findViewById(R.id.sy_register_submit).performClick();
        toast("注册成功，请登录");
        return name;
    }

    @Test
    public void loginChecksAccountAndPasswordThenLogsIn() {
        int sent = SdkBackend.requests().size();
        // "ab" fails the account check, and then "12" fails the password check.
        loginDialog("ab", "secret1");
        toast("账号不合法");
        submitLogin("player01", "12");
        toast("密码不合法");
        Wait.settle(100);
        // Both refusals happen locally: no request reached the back end.
        assertEquals(sent, SdkBackend.requests().size());

        String name = register("secret1");
        loginDialog(name, "wrong12");
        toast("账号或密码错误");
        loginDialog(name, "secret1");
        toast("登录成功");
    }

    @Test
    public void loginDialogClosesWhenTheActivityIsRebuilt() {
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_login).performClick();
        dialog("SYLoginDialog");
        // After the activity is rebuilt, the login dialog must not come back.
        activity = controller.recreate().get();
        Wait.settle(100);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("SYLoginDialog"));
    }

    @Test
    public void registerRefusesAnExistingAccount() {
        String name = register("secret1");
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_login).performClick();
        dialog("SYLoginDialog").findViewById(R.id.sy_login_register).performClick();
        View v = dialog("SYRegisterDialog");
        type(v, R.id.sy_register_name, name);
        type(v, R.id.sy_register_pwd, "other12");
        v.findViewById(R.id.sy_register_submit).performClick();
        toast("账号已存在");
    }

    /**
     * Each call registers and logs in a new account, pays 6 by WeChat, and builds the pay activity
     * from the intent MainActivity started, whose data holds the order number.
     */
    private ActivityController<SYTestPayActivity> payPage() {
        String name = register("secret1");
        loginDialog(name, "secret1");
        toast("登录成功");
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_pay).performClick();
        View v = dialog("SYMoneyDialog");
        type(v, R.id.sy_pay_money, "6");
        v.findViewById(R.id.sy_pay_wechat).performClick();
        v.findViewById(R.id.sy_pay_submit).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait;
        // getNextStartedActivity hands each intent out only once.
        Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SYTestPayActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("data").contains(started[0].getStringExtra("ordernumber")));
        return Robolectric.buildActivity(SYTestPayActivity.class, started[0]).setup();
    }

    /**
     * Bridge methods are looked up with one String parameter per argument, so payResConfirm is
     * found with none.
     */
    private static void page(SYTestPayActivity pay, String method, Object... args) throws Exception {
        WebView web = pay.findViewById(R.id.sy_pay_web_view);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.invoke(bridge, args);
    }

    @Test
    public void payPageReportsPaidOrCancelled() throws Exception {
        SYTestPayActivity pay = payPage().get();
        // Code 1 followed by a confirm gives success and finishes the pay activity; code 0 gives
        // cancelled.
        page(pay, "payRes", "{\"code\":1,\"msg\":\"ok\"}");
        page(pay, "payResConfirm");
        toast("支付成功");
        assertTrue(pay.isFinishing());

        pay = payPage().get();
        page(pay, "payRes", "{\"code\":0,\"msg\":\"no\"}");
        page(pay, "payResConfirm");
        toast("支付取消");

        // A page from elsewhere can't report a payment; a page of the SDK's server can.
        pay = payPage().get();
        WebView web = pay.findViewById(R.id.sy_pay_web_view);
        // The page start is given to the client directly, since the shadow WebView loads nothing;
        // after a foreign start, code 1 still ends as cancelled.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://pay.example/done", null);
        page(pay, "payRes", "{\"code\":1,\"msg\":\"ok\"}");
        page(pay, "payResConfirm");
        toast("支付取消");
        pay = payPage().get();
        web = pay.findViewById(R.id.sy_pay_web_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, SDKConfing.PAY_ORDER, null);
        page(pay, "payRes", "{\"code\":1,\"msg\":\"ok\"}");
        page(pay, "payResConfirm");
        toast("支付成功");

        // A wallet link opens the wallet once.
        pay = payPage().get();
        web = pay.findViewById(R.id.sy_pay_web_view);
        // true means the WebView doesn't load the link itself; exactly one activity is started for
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertNotNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        pay = payPage().get();
        // Back opens SYConfirmDialog, and confirming it cancels the payment.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Wait.settle(50);
        Fragment confirm = pay.getFragmentManager().findFragmentByTag("SYConfirmDialog");
        confirm.getView().findViewById(R.id.sy_tv_confirm_submit).performClick();
        toast("支付取消");
    }

    @Test
    public void logoutExitAndSwitchAccountInTestMode() {
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_logout).performClick();
        toast("注销成功");
        // In test mode, back on the main activity exits and finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        toast("退出成功");
        assertTrue(activity.isFinishing());

        String name = register("secret1");
        loginDialog(name, "secret1");
        toast("登录成功");
        // Clears earlier toasts so the showedToast check below sees only toasts from the switch,
        // which shows a logout toast before the switch succeeds.
        ShadowToast.reset();
        activity.findViewById(com.pelmetia.sdkDemo.R.id.switchAccount).performClick();
        submitLogin(name, "secret1");
        toast("切换成功");
        assertTrue(ShadowToast.showedToast("注销成功"));
    }

    private View certificationDialog() {
        String name = register("secret1");
        // The back end is told this account must certify, so its login shows SYCertificationDialog
        // in the content view instead of finishing.
        SdkBackend.certifyOnLogin(name);
        loginDialog(name, "secret1");
        Wait.until(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SYCertificationDialog);
        return activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void certificationChecksThenSubmitsSigned() {
        View v = certificationDialog();
        View submit = v.findViewById(id("sy_certification_submit"));
        int sent = SdkBackend.requests().size();
        // Empty name, Latin name, then missing id number: each is refused locally, and no request
        // is sent.
        submit.performClick();
        toast("姓名不能为空");
        type(v, id("sy_certification_name"), "Tom");
        submit.performClick();
        toast("输入的姓名不规范");
        type(v, id("sy_certification_name"), "张三");
        submit.performClick();
        toast("身份证号不能为空");
        assertEquals(sent, SdkBackend.requests().size());

        type(v, id("sy_certification_number"), "110101199001011234");
        submit.performClick();
        toast("登录成功");
        assertTrue(SdkBackend.requests().contains("/cert/submit"));
        // Identity data and the back end's answers stay out of the system log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The offending log line is the assertion message.
            assertFalse(item.msg, item.msg.contains("110101199001011234") || item.msg.contains("\"uid\""));
        }
    }

    @Test
    public void refusedSubmitGivesNoLogin() {
        View v = certificationDialog();
        // A wrong cp_game_key makes the back end refuse the submit. ConfigInfo is a shared
        // singleton, so the key is put back in finally.
        ConfigInfo.getInstance().getConfigInfo().put("cp_game_key", "not-the-key");
        try {
            type(v, id("sy_certification_name"), "张三");
            type(v, id("sy_certification_number"), "110101199001011234");
            v.findViewById(id("sy_certification_submit")).performClick();
            toast("实名认证失败");
            // After a settle the failure toast is still the latest, so no login success followed
            // it.
            Wait.settle(200);
            assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
        } finally {
            ConfigInfo.getInstance().getConfigInfo().put("cp_game_key", "cp-key-3001");
        }
    }

    @Test
    public void playTimeIsReportedUntilLogout() {
        String name = register("secret1");
        loginDialog(name, "secret1");
        Intent[] service = new Intent[1];
        // Login starts SYCertificationWorker with the user's token in extra_token, the id the
        // upload is expected to carry.
        Wait.until(() -> (service[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null);
        assertEquals(SYCertificationWorker.class.getName(), service[0].getComponent().getClassName());
        String uid = service[0].getStringExtra("extra_token");
        Robolectric.buildService(SYCertificationWorker.class, service[0]).create().startCommand(0, 1);
        // Restarted by the system after its process died (no intent): it stops itself, no crash.
        SYCertificationWorker restarted = Robolectric.buildService(SYCertificationWorker.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        // Runs main-looper tasks due within the next 161 seconds, after which the back end should
        // have an upload for uid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(161));
        Wait.until(() -> SdkBackend.uploads().contains(uid));
        assertTrue(shadowOf(restarted).isStoppedBySelf());

        // A channel logout (outside test mode) stops the reporting.
        SYSDK.getInstance().initSdk(activity, true);
        Wait.settle(100);
        activity.findViewById(com.pelmetia.sdkDemo.R.id.to_logout).performClick();
        toast("注销成功");
        assertEquals(SYCertificationWorker.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void accountPasswordAndNameRules() {
        // Accounts need enough length and no underscore, and passwords need more than "12345".
        // Names may hold a middle dot only between parts.
        assertTrue(Utils.verifyAccount("player01"));
        assertFalse(Utils.verifyAccount("ab"));
        assertFalse(Utils.verifyAccount("player_01"));
        assertTrue(Utils.verifyPassword("secret1"));
        assertFalse(Utils.verifyPassword("12345"));
        assertTrue(SYCertificationDialog.isLegalName("张三"));
        assertTrue(SYCertificationDialog.isLegalName("买买提·艾力"));
        assertFalse(SYCertificationDialog.isLegalName("张三·"));
        assertFalse(SYCertificationDialog.isLegalName("Tom"));
        // Pins getSHA256 to a fixed lowercase hex digest.
        assertEquals("2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b",
                DigestUtils.getSHA256("secret"));
    }
}
