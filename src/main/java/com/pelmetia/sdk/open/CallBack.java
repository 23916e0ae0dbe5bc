/*
 * Receives result codes from the third-party layer through ICallBack and turns them into calls on
 * the SDK result listener. Login and switch-account successes are not reported directly. The
 * third-party uid and token are first posted to the SDK server, and only a response with code 200
 * yields a success carrying the server's token. Any other outcome reports a failure and asks the
 * third-party API to log out. initSdk must run first, since it is the only method here that fills
 * thirdApi and SDKListener from the SYSDK singleton. Logout and exit successes also clear the
 * stored user data.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;

import com.pelmetia.sdk.certification.SYCertification;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.model.manage.UserInfoManage;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.youxigou.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>描述：第三方sdk回调
 */
public class CallBack implements ICallBack{

    private static final String TAG = "CallBack";

    /**
     * Result codes shared with the third-party layer. CODE_OTHER has no branch of its own, so pay
     * ignores it, and the other result methods except initSdk treat it as a failure.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 2;
    public static final int CODE_CANCEL = 3;
    public static final int CODE_OTHER = 4;

    private ISYApi thirdApi;
    /**
     * Filled by setThirdParam with SYSDK's BaseSdkResult, so listener calls made from network
     * callbacks still reach the game on the main thread.
     */
    public ISdkResultListener SDKListener;

    @Override
    public void initSdk(String msg, int code) {
        setThirdParam();
    }

    @Override
    public void login(Object data, int code) {
        if (code == CODE_SUCCESS) {
             // A success with null data produces no callback at all. Otherwise data must be a
             // LoginInfo.
             if(data != null){
                 postLogin((LoginInfo) data);
             }
        } else {
            // On any non-success code, data is expected to be the error text.
            SDKListener.onLoginFailed((String) data);
        }
    }

    @Override
    public void switchAccount(Object data, int code) {
        if (code == CODE_SUCCESS) {
            // Unlike login, null data is not filtered here; postSwitchAccount logs it and returns.
            postSwitchAccount((SYUserInfo) data);
        } else {
            SDKListener.onSwitchAccountFailed((String) data);
        }
    }

    @Override
    public void logout(String msg, int code) {
        if (code == CODE_SUCCESS) {
            //注销实名认证
            SYCertification.getInstance().stopCertification(SYSDK.getInstance().getActivity());
            // The listener is told first, and then the local user data is cleared.
            SDKListener.onLogoutSuccess();
            selfExit();
        } else {
            SDKListener.onLogoutFailed(msg);
        }
    }

    @Override
    public void pay(int code, String... info) {//orderId, cpOrderId, extString
        String orderId = info[0];
        String cpOrderId = info[1];
        if (code == CODE_SUCCESS) {
            String extString = info[2];
            SDKListener.onPaySuccess(orderId, cpOrderId, extString);
        } else if (code == CODE_FAILURE) {
            // No error text is supplied, so the listener gets an empty message.
            SDKListener.onPayFailed(cpOrderId, "");
        } else if(code == CODE_CANCEL){
            SDKListener.onPayCancel(cpOrderId);
        }
    }

    @Override
    public void showFloatWindow(String msg, int code) {
    }

    @Override
    public void submitRoleInfo(String msg, int code) {
        if (code == CODE_SUCCESS) {
            SDKListener.onSetRoleInfoSuccess();
        } else {
            SDKListener.onSetRoleInfoFailed(msg);
        }
    }

    @Override
    public void exit(String msg, int code) {
        if (code == CODE_SUCCESS) {
            SDKListener.onExitSuccess();
            selfExit();
        } else {
            SDKListener.onExitFailed(msg);
        }
    }

    /***
     * 向服务器换取token，并触发登录回调
     * @param loginInfo 三方登录信息
     */
    private void postLogin(LoginInfo loginInfo) {
        if (loginInfo == null) {
            LogUtils.e(TAG, "loginSYUserInfo null");
            return;
        }
        // The third-party token is stored before the request, so it is the current token while the
        // exchange is in flight. On success it is replaced by the server's token.
        UserInfoManage.getInstance().setToken(loginInfo.getToken());
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_id", loginInfo.getUid());
        paramsMap.put("token", loginInfo.getToken());
        paramsMap.put("app_id", loginInfo.getAppid());
        // What is posted is the result of this helper, tagged with the "login" action, not
        // paramsMap itself.
        Map<String, String> reqHead = HttpUtils.getRequestParamString(paramsMap, "login");
        HttpUtils.doPost(SDKConfing.LOGIN, reqHead, new HttpCallBack() {
            @Override
            public void doFailure(String msg, int action) {
                LogUtils.e(TAG, "login_" + msg);
                postFailure("登录失败");
            }

            @Override
            public void doSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject data = jobj.optJSONObject("data");
                    int code = jobj.optInt("code");
                    // Only code 200 counts as success. For example, a body {"code":500,"info":"x"}
                    // leads to onLoginFailed("x") and a third-party logout.
                    if(code == 200){
                        String token = data.optString("val");
                        LogUtils.i(TAG, "logintoken:" + token);
                        UserInfoManage.getInstance().setToken(token);
                        //开启防沉迷提示
                        SYCertification.getInstance().startCertification(SYSDK.getInstance().getActivity(), token, false);
                        SDKListener.onLoginSuccess(token);
                    }else{
                        String msg = jobj.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "login请求失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "login数据解析错误", e);
                    postFailure("登录失败");
                }
            }

            // Every failure path of the exchange ends here, so each one both reports the failure
            // and requests a third-party logout.
            private void postFailure(String msg){
                SDKListener.onLoginFailed(msg);
                thirdApi.logout((Activity) SYSDK.getInstance().context);//出现异常，注销本次登录
            }

        }, "login");
    }

    /***
     * 向服务器换取token，并触发切换账号回调
     * @param loginSYUserInfo 三方账号信息
     */
    private void postSwitchAccount(SYUserInfo loginSYUserInfo) {
        if (loginSYUserInfo == null) {
            LogUtils.e(TAG, "switchAccountSYUserInfo null");
            return;
        }
        // As in login, the third-party token is stored before the request and replaced by the
        // server's token on success.
        UserInfoManage.getInstance().setToken(loginSYUserInfo.getToken());
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_id", loginSYUserInfo.getUid());
        paramsMap.put("token", loginSYUserInfo.getToken());
        // Unlike login, no app_id is sent here, and the action tag is "switchAccount", even though
        // the same LOGIN endpoint is used.
        Map<String, String> reqHead = HttpUtils.getRequestParamString(paramsMap, "switchAccount");
        HttpUtils.doPost(SDKConfing.LOGIN, reqHead, new HttpCallBack() {
            @Override
            public void doFailure(String msg, int action) {
                LogUtils.e(TAG, "switchAccount_" + msg);
                postFailure("切换账户失败");
            }

            private void postFailure(String msg){
                SDKListener.onSwitchAccountFailed(msg);
                thirdApi.logout((Activity) SYSDK.getInstance().context);//出现异常，注销本次登录
            }

            @Override
            public void doSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject data = jobj.optJSONObject("data");
                    int code = jobj.optInt("code");
                    if(code == 200){
                        String token = data.optString("val");
                        LogUtils.i(TAG, "switchAccounttoken:" + token);
                        UserInfoManage.getInstance().setToken(token);
                        // The uid is left empty; only the server token is filled in.
                        SYUserInfo userInfo = new SYUserInfo("", token);
                        SDKListener.onSwitchAccountSuccess(userInfo);
                    }else{
                        String msg = jobj.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "switchAccount请求失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "switchAccount数据解析错误", e);
                    postFailure("切换账户失败");
                }
            }

        }, "switchAccount");
    }

    //自己退出，清空账户和token等
    private void selfExit() {
        // Runs after the success callback in both logout and exit.
        UserInfoManage.getInstance().clear();
    }

    //获取三方api以及结果回调
    private void setThirdParam() {
        // These are SYSDK's wrapper objects, not the game's listener or the reflected API. Later
        // calls to SYSDK's setters therefore take effect without calling this again.
        thirdApi = SYSDK.getInstance().getThirdApi();
        SDKListener = SYSDK.getInstance().getSDKListener();
    }

}
