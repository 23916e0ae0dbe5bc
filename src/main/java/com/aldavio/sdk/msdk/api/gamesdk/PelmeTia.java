/*
 * Adapts the aggregator's Platform contract to the SYSDK singleton: each Platform request becomes
 * an SYSDK call, and each SYSDK result comes back as a SIMResultListener callback. initPlatform
 * registers one ISdkResultListener that routes every asynchronous result to a listener stored
 * earlier. Init and login results go to the inherited initListener and loginListener, pay results
 * go to payListener, and logout and exit results go to the two listeners held here. A result
 * reaches a listener only if it was stored before the result fires, so loginPlatform, payPlatform,
 * exit and setBackToLoginListener must run before the SDK reports back. The context is cast to
 * Activity throughout, so anything else causes a ClassCastException.
 */
package com.aldavio.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.open.ISdkResultListener;
import com.pelmetia.sdk.open.SYSDK;
import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.aldavio.sdk.msdk.utils.app.GameUtils;

import java.util.HashMap;

public class PelmeTia extends Platform {
    /**
     * Set by exit and called only by onExitSuccess; an exit failure never reaches it.
     */
    private SIMResultListener exitListener;
    /**
     * Set by setBackToLoginListener and called by onLogoutSuccess, so it must be set before the
     * SDK reports a logout.
     */
    private SIMResultListener logoutListener;
    /**
     * Account id from the last switch-account result; cleared to "" on logout or exit, and sent as
     * the order uid in payPlatform, where null is also sent as "".
     */
    private String uid;


    public PelmeTia(Context context, InitParams params, SIMResultListener listener) {
        super(context, params, listener);
    }

    /**
     * Ignores its argument and does not call super, so the context from the constructor stays the
     * one every SDK call uses.
     */
    @Override
    public void setContext(Context context) {

    }

    @Override
    public void initPlatform() {
        LogUtil.w("术游初始化");
        // Starts the SDK's lifecycle tracking with onCreate; the on* overrides at the end of the
        // class forward the remaining lifecycle steps.
        SYSDK.getInstance().onCreate((Activity) context);
        SYSDK.getInstance().initSdk(context);
        SYSDK.getInstance().initSdk(context, false);
        // This listener is the single entry point for all SDK results; each branch logs and then
        // forwards to whichever listener the matching request stored.
        SYSDK.getInstance().setSdkResultListener(new ISdkResultListener() {
            @Override
            public void onInitSuccess() {
                LogUtil.w("初始化成功");
                LogUtil.w("初始化成功");
                // Success always carries an empty Bundle, so callers learn only the outcome.
                PelmeTia.initListener.onSuccess(new Bundle());
            }

            @Override
            public void onInitFailed(String errMsg) {
                LogUtil.w("初始化失败");
                LogUtil.w("初始化失败");
                // Failures use the base class's CODE_FAIL with the SDK message, while
                // cancellations use code 205, so callers can tell the two apart.
                PelmeTia.initListener.onFail(CODE_FAIL, errMsg);
            }


            @Override
            public void onLoginSuccess(String token) {
                LogUtil.w("登录成功");
                // Plain login does not set uid; only a switch-account result does. The token is
                // completed through loginToServer, and then the floating window is shown on the
                // same activity.
                loginToServer(token);
                SYSDK.getInstance().showFloatWindow((Activity) context);
            }

            @Override
            public void onLoginFailed(String errMsg) {
                LogUtil.w("登录失败");
                LogUtil.w("登录失败:errMsg_" + errMsg);
                PelmeTia.loginListener.onFail(CODE_FAIL, errMsg);
            }

            @Override
            public void onLoginCancel() {
                LogUtil.w("登录取消");
                LogUtil.w("登录取消");
                PelmeTia.loginListener.onFail(205, "登录取消");
            }

            @Override
            public void onSwitchAccountSuccess(SYUserInfo syUserInfo) {
                // Records the new account's uid for later orders, then completes login with the
                // new token the same way a normal login does, but without showing the float
                // window.
                uid = syUserInfo.getUid();
                LogUtil.w("切换成功");
                LogUtil.w("切换成功:uid_" + syUserInfo.getUid() + ":token_" + syUserInfo.getToken());
                loginToServer(syUserInfo.getToken());
            }

            @Override
            public void onSwitchAccountFailed(String errMsg) {
                LogUtil.w("切换失败");
                LogUtil.w("切换失败:errMsg_" + errMsg);
                // Switch failures and cancels report through loginListener, the same listener a
                // plain login uses.
                PelmeTia.loginListener.onFail(CODE_FAIL, errMsg);
            }

            @Override
            public void onSwitchAccountCancel() {
                LogUtil.w("切换取消");
                LogUtil.w("切换取消");
                PelmeTia.loginListener.onFail(205, "登录取消");
            }

            @Override
            public void onLogoutSuccess() {
                // Clears uid before notifying, so an order placed after logout sends an empty uid.
                uid = "";
                LogUtil.w("注销成功");
                LogUtil.w("注销成功");
                logoutListener.onSuccess(new Bundle());
            }

            @Override
            public void onLogoutFailed(String errMsg) {
                LogUtil.w("注销失败");
                LogUtil.w("注销失败:errMsg_" + errMsg);
            }

            @Override
            public void onPaySuccess(String orderID, String cpOrderId, String extString) {
                LogUtil.w("支付成功");
                LogUtil.w("支付成功:orderId_" + orderID + ":cpOrderId_" + cpOrderId + ":extString_" + extString);
                // The order ids and extString are logged but not passed on; the listener receives
                // an empty Bundle.
                payListener.onSuccess(new Bundle());
            }

            @Override
            public void onPayFailed(String cpOrderId, String errMsg) {
                LogUtil.w("支付失败");
                LogUtil.w("支付失败:cpOrderId_" + cpOrderId + ":errMsg_" + errMsg);
                payListener.onFail(CODE_FAIL, errMsg);
            }

            @Override
            public void onPayCancel(String cpOrderId) {
                LogUtil.w("支付取消");
                LogUtil.w("支付取消:cpOrderId_" + cpOrderId);
                // Cancel uses code 205 with a fixed message, matching login cancels.
                payListener.onFail(205, "支付取消");
            }

            @Override
            public void onExitSuccess() {
                // Exit clears uid like logout does, then completes the request made in exit.
                uid = "";
                LogUtil.w("退出成功");
                LogUtil.w("退出成功");
                exitListener.onSuccess(new Bundle());
            }

            @Override
            public void onExitFailed(String errMsg) {
                LogUtil.w("退出失败");
                LogUtil.w("退出失败:errMsg_" + errMsg);
            }

            @Override
            public void onSetRoleInfoSuccess() {
                LogUtil.w("设置角色信息成功");
                LogUtil.w("设置角色信息成功");
            }

            @Override
            public void onSetRoleInfoFailed(String errMsg) {
                LogUtil.w("设置角色信息失败");
                LogUtil.w("设置角色信息失败:errMsg_" + errMsg);
            }
        });
    }


    @Override
    public void loginPlatform(SIMResultListener loginListener) {
        // Stored in the static inherited field so that the anonymous SDK listener and
        // loginToServer can reach it when the result arrives.
        PelmeTia.loginListener = loginListener;
        LogUtil.w("---------------->开始调用术游SDK的登录");
        // The result arrives asynchronously through onLoginSuccess, onLoginFailed or
        // onLoginCancel.
        SYSDK.getInstance().login((Activity) context);
    }

    /**
     * Completes a login from an SDK token on the UI thread: it wraps the token as a one-entry map,
     * for example "abc" becomes {token=abc}, converts that with GameUtils.mapToJson, and hands the
     * JSON to the base class's loginSuccessCallback with loginListener. The MLoginListener result
     * is ignored.
     */
    public void loginToServer(String token) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                String loginJson = GameUtils.mapToJson(map);
                // loginListener is read when the runnable runs, so the listener stored last by
                // loginPlatform or changeAccount is the one completed.
                loginSuccessCallback(context, loginJson, loginListener, new MLoginListener() {
                    @Override
                    public void data(String code, String msg) {

                    }
                });
            }
        });
    }

    /**
     * Builds an SYRoleInfo from the game's role map and submits it; upgradeRoleInfo and
     * createRoleInfo use the identical mapping, so a mapping change must be made in all three to
     * keep them alike.
     */
    @Override
    public void enterGameInfo(HashMap<String, String> data) {
        super.enterGameInfo(data);
        // Absent keys give null; serverId, serverName, roleId, roleName and roleLevel are passed
        // on as they are, while the four optional keys below turn null or empty into "".
        String serverId = data.get("serverId");
        String serverName = data.get("serverName");
        String roleId = data.get("roleId");
        String roleName = data.get("roleName");
        String roleLevel = data.get("roleLevel");
        String balance = data.get("balance");
        String vip = data.get("vip");
        String partyName = data.get("partyName");
        String timeCreate = data.get("timeCreate");
        String timeLevelUp = data.get("timeLevelUp");

        vip = TextUtils.isEmpty(vip) ? "" : vip;
        partyName = TextUtils.isEmpty(partyName) ? "" : partyName;
        timeCreate = TextUtils.isEmpty(timeCreate) ? "" : timeCreate;
        timeLevelUp = TextUtils.isEmpty(timeLevelUp) ? "" : timeLevelUp;
        SYRoleInfo roleInfo = new SYRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);//角色等级
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCreateTime(timeCreate);
        // Fields the game map does not provide are sent as empty strings, with an empty JSON array
        // for the friend list and an empty JSON object for attach.
        roleInfo.setFightValue("");
        roleInfo.setMoneyNum("");
        roleInfo.setVip(vip);
        roleInfo.setRoleLevelTime(timeLevelUp);
        roleInfo.setPartyId("");
        roleInfo.setPartyName(partyName);
        roleInfo.setPartyRoleId("");
        roleInfo.setPartyRoleName("");
        roleInfo.setGender("");
        roleInfo.setProfessionId("");
        roleInfo.setProfession("");
        roleInfo.setFriendList("[]");
        roleInfo.setAttach("{}");
        SYSDK.getInstance().submitRoleInfo(roleInfo, (Activity) context);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> data) {
        // Same mapping as enterGameInfo; only the base-class call differs.
        super.upgradeRoleInfo(data);
        String serverId = data.get("serverId");
        String serverName = data.get("serverName");
        String roleId = data.get("roleId");
        String roleName = data.get("roleName");
        String roleLevel = data.get("roleLevel");
        String balance = data.get("balance");
        String vip = data.get("vip");
        String partyName = data.get("partyName");
        String timeCreate = data.get("timeCreate");
        String timeLevelUp = data.get("timeLevelUp");
        vip = TextUtils.isEmpty(vip) ? "" : vip;
        partyName = TextUtils.isEmpty(partyName) ? "" : partyName;
        timeCreate = TextUtils.isEmpty(timeCreate) ? "" : timeCreate;
        timeLevelUp = TextUtils.isEmpty(timeLevelUp) ? "" : timeLevelUp;

        SYRoleInfo roleInfo = new SYRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);//角色等级
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCreateTime(timeCreate);
        roleInfo.setFightValue("");
        roleInfo.setMoneyNum("");
        roleInfo.setVip(vip);
        roleInfo.setRoleLevelTime(timeLevelUp);
        roleInfo.setPartyId("");
        roleInfo.setPartyName(partyName);
        roleInfo.setPartyRoleId("");
        roleInfo.setPartyRoleName("");
        roleInfo.setGender("");
        roleInfo.setProfessionId("");
        roleInfo.setProfession("");
        roleInfo.setFriendList("[]");
        roleInfo.setAttach("{}");
        SYSDK.getInstance().submitRoleInfo(roleInfo, (Activity) context);
    }

    @Override
    public void createRoleInfo(HashMap<String, String> data) {
        // Same mapping as enterGameInfo; only the base-class call differs.
        super.createRoleInfo(data);
        String serverId = data.get("serverId");
        String serverName = data.get("serverName");
        String roleId = data.get("roleId");
        String roleName = data.get("roleName");
        String roleLevel = data.get("roleLevel");
        String balance = data.get("balance");
        String vip = data.get("vip");
        String partyName = data.get("partyName");
        String timeCreate = data.get("timeCreate");
        String timeLevelUp = data.get("timeLevelUp");
        vip = TextUtils.isEmpty(vip) ? "" : vip;
        partyName = TextUtils.isEmpty(partyName) ? "" : partyName;
        timeCreate = TextUtils.isEmpty(timeCreate) ? "" : timeCreate;
        timeLevelUp = TextUtils.isEmpty(timeLevelUp) ? "" : timeLevelUp;

        SYRoleInfo roleInfo = new SYRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);//角色等级
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCreateTime(timeCreate);
        roleInfo.setFightValue("");
        roleInfo.setMoneyNum("");
        roleInfo.setVip(vip);
        roleInfo.setRoleLevelTime(timeLevelUp);
        roleInfo.setPartyId("");
        roleInfo.setPartyName(partyName);
        roleInfo.setPartyRoleId("");
        roleInfo.setPartyRoleName("");
        roleInfo.setGender("");
        roleInfo.setProfessionId("");
        roleInfo.setProfession("");
        roleInfo.setFriendList("[]");
        roleInfo.setAttach("{}");
        SYSDK.getInstance().submitRoleInfo(roleInfo, (Activity) context);
    }

    @Override
    public void payPlatform(Context cont, MPayInfo mPayInfo, String signCallBackUrl, SIMResultListener listener) {
        LogUtil.w("支付" + initParams.getAppid());
        payListener = listener;
        // The "" + prefix turns a null from these getters into the text "null" rather than null.
        String roleId = "" + mPayInfo.getDrid();
        String roleName = "" + mPayInfo.getDrname();
        String roleLevel = "" + mPayInfo.getDrlevel();
        // If getDmoney returns a fractional value, the int cast drops the fraction, so 6.5 is sent
        // as "6".
        int money = (int) mPayInfo.getDmoney();
        String serverId = mPayInfo.getDsid();
        String serverName = mPayInfo.getDsname();
        String productId = mPayInfo.getProductId();
        String productName = "" + mPayInfo.getProductName();
        String productDesc = "" + mPayInfo.getProductDesc();
        // Count defaults to 1 when getProductNum is 0, so 0 gives "1" and 3 gives "3"; any other
        // value, including a negative one, passes through unchanged.
        int count = 1;
        int productNum = mPayInfo.getProductNum();
        if (productNum != 0) {
            count = productNum;
        }
        // The platform order id is sent both as the cp order id and as the ext string, so the pay
        // callbacks receive it back in both fields.
        String moid = mPayInfo.getMoid();
        SYOrderInfo data = new SYOrderInfo();
        // uid is known only after a switch-account success; otherwise "" is sent.
        data.setUid(TextUtils.isEmpty(uid) ? "" : uid);
        data.setServerId(serverId);
        data.setServerName(serverName);
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setRoleLevel(roleLevel);
        data.setCpOrderId(moid);
        data.setMoney(money + "");
        data.setProductId(productId);
        data.setProductName(productName);
        data.setProductDesc(productDesc);
        data.setCount(count + "");
        data.setQuantifier("个");
        // Order time is in whole seconds: 12345678 ms becomes "12345".
        data.setTime(System.currentTimeMillis() / 1000 + "");
        data.setExtString(moid);
        // Uses cont, not the stored context, as the activity for payment.
        SYSDK.getInstance().pay(data, (Activity) cont);
    }

    @Override
    public void exit(Context cont, SIMResultListener listener) {
        super.exit(cont, listener);
        // Stored before calling the SDK so onExitSuccess can find it.
        exitListener = listener;
        SYSDK.getInstance().exit((Activity) cont);
    }

    /**
     * No-op, like showWebDialog below.
     */
    @Override
    public void showPersonalDialog(Context cont) {
    }

    @Override
    public void setBackToLoginListener(SIMResultListener listener) {
        super.setBackToLoginListener(listener);
        // Only this copy receives SDK logouts; super keeps the base class's copy.
        logoutListener = listener;
    }

    @Override
    public void changeAccount(Context cont, SIMResultListener listener) {
        super.changeAccount(cont, listener);
        // Re-runs loginPlatform with the same listener, which stores it again.
        loginListener = listener;
        loginPlatform(listener);
    }

    @Override
    public void setSwitchAccountListener(SIMResultListener listener) {
        // Only the base class keeps this listener; SDK switch-account results go to loginListener
        // instead.
        super.setSwitchAccountListener(listener);
    }

    @Override
    public void showWebDialog(String webUrl) {
    }

    @Override
    public void pay(Context cont, MPayInfo mPayInfo, SIMResultListener listener) {
        // Delegates wholly to Platform; SDK orders are built in payPlatform.
        super.pay(cont, mPayInfo, listener);
    }


    @Override
    public void onStart() {
        LogUtil.w("onStart");
        super.onStart();
        SYSDK.getInstance().onStart((Activity) context);
    }

    @Override
    public void onPause() {
        LogUtil.w("onPause");
        super.onPause();
        SYSDK.getInstance().onPause((Activity) context);
    }

    @Override
    public void onStop() {
        LogUtil.w("onStop");
        super.onStop();
        SYSDK.getInstance().onStop((Activity) context);
    }


    @Override
    public void onDestroy() {
        LogUtil.w("onDestroy");
        super.onDestroy();
        SYSDK.getInstance().onDestroy((Activity) context);
    }

    @Override
    public void onRestart() {
        LogUtil.w("onRestart");
        super.onRestart();
        SYSDK.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onResume() {
        LogUtil.w("onResume");
        super.onResume();
        SYSDK.getInstance().onResume((Activity) context);
    }

}
