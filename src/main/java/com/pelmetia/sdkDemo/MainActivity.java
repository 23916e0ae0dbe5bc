/*
 * Demo screen that drives the SDK from buttons. onCreate looks up the views, wires the click
 * listeners, then initializes the SDK and registers one result listener. The token field is the
 * shared state: login and switch-account successes set it, logout and exit successes clear it.
 * Switch account, pay, role submission and the float window each refuse to run while it is empty.
 * Every lifecycle callback is forwarded to the SDK after the superclass call, and the back key
 * goes through the SDK's exit flow.
 */
package com.pelmetia.sdkDemo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.open.ISdkResultListener;
import com.pelmetia.sdk.open.SYSDK;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Buttons looked up in initView; each gets exactly one click listener in initListener.
     */
    private Button toLogin;
    private Button toLogout;
    private Button toPay;
    private Button switchAccount;
    private Button roleBt;
    private Button floating;
    /**
     * Label that the floating button shows and hides.
     */
    private TextView floatingTv;

    /**
     * Login token from the SDK: null before any login and "" after logout or exit.
     * TextUtils.isEmpty treats both as logged out.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before initListener, because the listeners are attached to the buttons
        // it looks up. The SDK is set up last, after the views exist.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        SYSDK.getInstance().onCreate(this);
        SYSDK.getInstance().initSdk(MainActivity.this, true);
        // Each callback below shows a toast and logs. Only the exit, login, logout and
        // switch-account successes change token.
        SYSDK.getInstance().setSdkResultListener(new ISdkResultListener() {
            //退出失败
            @Override
            public void onExitFailed(String msg) {
                // Failure and cancel callbacks only report and leave token unchanged, so the login
                // state stays as it was.
                ToastUtil.showToast("退出失败");
                LogUtils.i(TAG, "退出失败:errMsg_" + msg);
            }

            //退出成功
            @Override
            public void onExitSuccess() {
                // Exit both clears the token and ends the activity through finish().
                token = "";
                ToastUtil.showToast("退出成功");
                LogUtils.i(TAG, "退出成功");
                finish();
            }

            //初始化失败
            @Override
            public void onInitFailed(String msg) {
                ToastUtil.showToast("初始化失败");
                LogUtils.i(TAG, "初始化失败");
            }

            //初始化成功
            @Override
            public void onInitSuccess() {
                ToastUtil.showToast("初始化成功");
                LogUtils.i(TAG, "初始化成功");
            }

            //登陆取消
            @Override
            public void onLoginCancel() {
                ToastUtil.showToast("登录取消");
                LogUtils.i(TAG, "登录取消");
            }

            //登录失败
            @Override
            public void onLoginFailed(String msg) {
                ToastUtil.showToast("登录失败");
                LogUtils.i(TAG, "登录失败:errMsg_" + msg);
            }

            //登录成功
            @Override
            public void onLoginSuccess(String loginToken) {
                // This token gates the other buttons, and it becomes the order's uid and part of
                // its cpOrderId.
                token = loginToken;
                LogUtils.i(TAG, "登录成功");
                ToastUtil.showToast("登录成功");
            }

            //注销失败
            @Override
            public void onLogoutFailed(String msg) {
                ToastUtil.showToast("注销失败");
                LogUtils.i(TAG, "注销失败:errMsg_" + msg);
            }

            //注销成功
            @Override
            public void onLogoutSuccess() {
                // After logout the gated buttons prompt for login again until the next login
                // success.
                token = "";
                ToastUtil.showToast("注销成功");
                LogUtils.i(TAG, "注销成功");
            }

            //支付取消
            @Override
            public void onPayCancel(String cpOrderId) {
                ToastUtil.showToast("支付取消");
                LogUtils.i(TAG, "支付取消:cpOrderId_" + cpOrderId);
            }

            //支付失败
            @Override
            public void onPayFailed(String cpOrderId, String errMsg) {
                ToastUtil.showToast("支付失败");
                LogUtils.i(TAG, "支付失败:cpOrderId_"+cpOrderId+":errMsg_"+errMsg);
            }

            //支付成功
            @Override
            public void onPaySuccess(String orderNo, String cpOrderId, String extText) {
                ToastUtil.showToast("支付成功");
                // orderNo and extText are only logged; the demo keeps no record of paid orders.
                LogUtils.i(TAG, "支付成功:orderId_"+orderNo+":cpOrderId_"+cpOrderId+":extString_"+extText);
            }

            //设置角色信息失败
            @Override
            public void onSetRoleInfoFailed(String errMsg) {
                ToastUtil.showToast("设置角色信息失败");
                LogUtils.i(TAG, "设置角色信息失败:errMsg_"+errMsg);
            }

            //设置角色信息成功
            @Override
            public void onSetRoleInfoSuccess() {
                ToastUtil.showToast("设置角色信息成功");
                LogUtils.i(TAG, "设置角色信息成功");
            }

            //切换取消
            @Override
            public void onSwitchAccountCancel() {
                ToastUtil.showToast("切换取消");
                LogUtils.i(TAG, "切换取消");
            }

            //切换失败
            @Override
            public void onSwitchAccountFailed(String errMsg) {
                ToastUtil.showToast("切换失败");
                LogUtils.i(TAG, "切换失败:errMsg_"+errMsg);
            }

            //切换成功
            @Override
            public void onSwitchAccountSuccess(SYUserInfo info) {
                // Switching replaces the token with the new user's, so later orders and id strings
                // use the new value.
                token = info.getToken();
                ToastUtil.showToast("切换成功");
                LogUtils.i(TAG, "切换成功");
            }

        });
    }

    private void initListener() {
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SYSDK.getInstance().login(MainActivity.this);
            }
        });

        toLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SYSDK.getInstance().logout(MainActivity.this);
            }
        });
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching needs an existing login; an empty or null token only shows a prompt
                // and returns.
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showToast("请先登录！");
                    return;
                }
                SYSDK.getInstance().switchAccount(MainActivity.this);
            }
        });

        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 所有参数均为cp的参数，Demo中使用固定的测试值
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showToast("请先登录！");
                    return;
                }
                // uid comes from the current token, and cpOrderId is built fresh on each tap by
                // createOrderId. Two taps therefore get different ids unless they fall in the same
                // millisecond.
                SYOrderInfo pelmeTiaOrderInfo = new SYOrderInfo();
                pelmeTiaOrderInfo.setUid(token);
                pelmeTiaOrderInfo.setServerId("229");
                pelmeTiaOrderInfo.setServerName("229服务器");
                pelmeTiaOrderInfo.setRoleId("22");
                pelmeTiaOrderInfo.setRoleName("明采南");
                pelmeTiaOrderInfo.setRoleLevel("1");
                pelmeTiaOrderInfo.setCpOrderId(createOrderId());
                pelmeTiaOrderInfo.setMoney("100");
                pelmeTiaOrderInfo.setProductId("1001");
                pelmeTiaOrderInfo.setProductName("贝贝");
                pelmeTiaOrderInfo.setProductDesc("贝贝币");
                pelmeTiaOrderInfo.setCount("100");
                pelmeTiaOrderInfo.setQuantifier("个");
                pelmeTiaOrderInfo.setTime("1470809747");
                pelmeTiaOrderInfo.setExtString("1_1");
                // The outcome reaches the listener set in initData, whose cancel and failure
                // callbacks log the cpOrderId.
                SYSDK.getInstance().pay(pelmeTiaOrderInfo, MainActivity.this);

            }
        });

        roleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showToast("请先登录！");
                    return;
                }
                // Every role field is a fixed value; the friend list and attach fields are passed
                // as JSON-like strings.
                SYRoleInfo info = new SYRoleInfo();
                info.setRoleId("2020");
                info.setRoleName("托尼");
                info.setRoleLevel("2");
                info.setServerId("1");
                info.setServerName("一服");
                info.setRoleCreateTime("1470809747");
                info.setFightValue("2000");
                info.setMoneyNum("300");
                info.setVip("1");
                info.setRoleLevelTime("1470809747");
                info.setPartyId("1");
                info.setPartyName("谁与争锋");
                info.setPartyRoleId("101");
                info.setPartyRoleName("最强青铜-谁与争锋");
                info.setGender("1");
                info.setProfessionId("2");
                info.setProfession("法师");
                info.setFriendList("[{'roleid':'2021','intimacy':'100','nexusid':3}]");
                info.setAttach("{}");
                // The role-info callbacks registered in initData report whether the submission
                // succeeded.
                SYSDK.getInstance().submitRoleInfo(info, MainActivity.this);

            }
        });
        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    ToastUtil.showToast("请先登录！");
                    return;
                }
                // Each tap flips the label between visible and gone. showFloatWindow is still
                // called on every tap, not only when the label becomes visible.
                floatingTv.setVisibility(floatingTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                SYSDK.getInstance().showFloatWindow(MainActivity.this);
            }
        });
    }

    private String createOrderId() {
        String orderId;
        try {
            // Callers reach this only with a non-empty token; for example, token "abc" at 1000 ms
            // gives "demo-abc-1000".
            orderId = "demo" + "-" + token + "-" + System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
            orderId = "demo";
        }
        return orderId;
    }

    private void initView() {

        // Each id must exist in activity_main. Otherwise findViewById returns null and the
        // matching setOnClickListener call in initListener throws.
        toLogin = findViewById(R.id.to_login);
        toLogout = findViewById(R.id.to_logout);
        toPay = findViewById(R.id.to_pay);
        switchAccount = findViewById(R.id.switchAccount);
        roleBt = findViewById(R.id.roleBt);
        floating = findViewById(R.id.floating);
        floatingTv = findViewById(R.id.floatingTv);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses start the SDK's exit flow instead of closing directly; the activity
        // finishes only when onExitSuccess runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SYSDK.getInstance().exit(MainActivity.this);
        }
        return false;
    }

    @Override
    protected void onStart() {
        // Each lifecycle method logs, calls super, then forwards to the SDK, so the SDK sees each
        // event after the activity's own handling.
        LogUtils.i(TAG, "onStart");
        super.onStart();
        SYSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        SYSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause");
        super.onPause();
        SYSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        LogUtils.i(TAG, "onStop");
        super.onStop();
        SYSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        super.onDestroy();
        SYSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        LogUtils.i(TAG, "onRestart");
        super.onRestart();
        SYSDK.getInstance().onRestart(this);
    }
}
