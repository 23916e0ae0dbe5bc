/*
 * Base for platform implementations. It keeps the Context, the init parameters and the listeners,
 * and runs the two exchanges with the platform server: turning an SDK login into a platform login
 * token, and creating an order before payment. Both go through request, which posts a form on a
 * new thread and delivers the parsed answer on the main thread through the private Answer
 * interface. Because of that, success and fail handlers may touch UI. pay calls the subclass's
 * payPlatform only after the server has returned an order, so a failed order never reaches the
 * SDK's payment.
 */
package com.aldavio.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.pelmetia.sdk.core.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台基类。SIMGameSDK 的每个调用都经过这里；子类接入具体的SDK。
 * 平台服务端（InitParams.getServerUrl()）的应答：int "code"（200 成功）、对象 "data"、错误说明 "info"。
 * 基类的角色、退出、切换账号等方法不做事，子类先调 super 再做自己的。
 */
public abstract class Platform {
    /** 失败的错误码，与子类一致 */
    protected static final int CODE_FAIL = 203;

    protected Context context;
    protected InitParams initParams;
    /**
     * Static, so every Platform instance shares these two. Constructing any new platform replaces
     * the init listener for all of them.
     */
    protected static SIMResultListener initListener;
    protected static SIMResultListener loginListener;
    protected SIMResultListener payListener;

    /**
     * The listener goes into the static initListener, not into an instance field.
     */
    public Platform(Context context, InitParams initParams, SIMResultListener listener) {
        this.context = context;
        this.initParams = initParams;
        Platform.initListener = listener;
    }

    public abstract void setContext(Context context);

    public abstract void initPlatform();

    public abstract void loginPlatform(SIMResultListener loginListener);

    public abstract void payPlatform(Context cont, MPayInfo mPayInfo, String signCallBackUrl, SIMResultListener listener);

    public abstract void showPersonalDialog(Context cont);

    public abstract void showWebDialog(String webUrl);

    /**
     * 用SDK登录得到的 {"token":...} 向平台服务端换平台登录信息。成功时 listener 收到带 login_token、
     * appid、cchid 的 Bundle；失败时收到 onFail(203, 说明)。mLoginListener 收到结果码和说明。
     */
    public void loginSuccessCallback(Context context, String loginJson, final SIMResultListener listener, final MLoginListener mLoginListener) {
        // request appends "login" directly to the configured server URL, so that URL must already
        // end with whatever separator the server expects.
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", initParams.getAppid());
        params.put("appkey", initParams.getAppkey());
        params.put("data", loginJson);
        request("login", params, new Answer() {
            @Override
            public void success(JSONObject data) {
                Bundle bundle = new Bundle();
                // Fields missing from the server's data object become empty strings through
                // optString rather than failing the login.
                bundle.putString("login_token", data.optString("login_token"));
                bundle.putString("appid", data.optString("appid"));
                bundle.putString("cchid", data.optString("cchid"));
                // mLoginListener hears the string "200" first, then the game's listener gets the
                // Bundle. Both run on the main thread, because request posts its answer there.
                mLoginListener.data("200", "登录成功");
                listener.onSuccess(bundle);
            }

            @Override
            public void fail(String msg) {
                LogUtil.w("平台登录失败:" + msg);
                // CODE_FAIL + "" turns the int into the string "203" for the string-based
                // listener.
                mLoginListener.data(CODE_FAIL + "", msg);
                listener.onFail(CODE_FAIL, msg);
            }
        });
    }

    /**
     * 先在平台服务端为游戏订单（doid、金额）下单，记下平台订单号 moid，再由子类支付。
     * 下单失败时 listener 收到 onFail(203, 说明)。
     */
    public void pay(final Context cont, final MPayInfo mPayInfo, final SIMResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", initParams.getAppid());
        params.put("appkey", initParams.getAppkey());
        params.put("doid", mPayInfo.getDoid());
        // The float is sent in Java's string form, so an amount of 6 goes out as "6.0" and 0.1f as
        // "0.1".
        params.put("amount", mPayInfo.getDmoney() + "");
        request("order", params, new Answer() {
            @Override
            public void success(JSONObject data) {
                // moid is written into the caller's MPayInfo, so the subclass and the game see it
                // afterwards. A missing field gives an empty moid, not a failure.
                mPayInfo.setMoid(data.optString("moid"));
                LogUtil.w("平台下单成功:moid_" + mPayInfo.getMoid());
                // 子类直接走SDK支付，平台不另给回调地址
                payPlatform(cont, mPayInfo, "", listener);
            }

            @Override
            public void fail(String msg) {
                LogUtil.w("平台下单失败:" + msg);
                listener.onFail(CODE_FAIL, msg);
            }
        });
    }

    public void changeAccount(Context cont, SIMResultListener listener) {
    }

    public void exit(Context cont, SIMResultListener listener) {
    }

    public void setBackToLoginListener(SIMResultListener listener) {
    }

    public void setSwitchAccountListener(SIMResultListener listener) {
    }

    public void createRoleInfo(HashMap<String, String> data) {
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
    }

    public void enterGameInfo(HashMap<String, String> data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    /**
     * Success and failure handlers for request; exactly one of them is called per request.
     */
    private interface Answer {
        void success(JSONObject data);

        void fail(String msg);
    }

    /**
     * 在后台线程把 params 以表单 POST 到平台服务端的 path，应答在主线程交给 answer。
     */
    private void request(final String path, final Map<String, String> params, final Answer answer) {
        // Created on the calling thread but bound to the main looper, so answers arrive on the
        // main thread whichever thread called request.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // info holds the server's "info" text and is used only when data stays null. A
                // code other than 200, or a 200 without a "data" object, therefore both end in
                // fail(info).
                String info;
                JSONObject data = null;
                try {
                    JSONObject result = new JSONObject(post(initParams.getServerUrl() + path, params));
                    info = result.optString("info");
                    if (result.optInt("code") == 200) {
                        data = result.optJSONObject("data");
                    }
                } catch (IOException | JSONException e) {
                    info = "网络错误:" + e.getMessage();
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final JSONObject okData = data;
                final String msg = info;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (okData != null) {
                            answer.success(okData);
                        } else {
                            answer.fail(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a form-encoded body: keys are written as they are, and values are UTF-8 URL-encoded
     * with null mapped to empty. For example, appid "a b" with amount null becomes
     * "appid=a+b&amount=". Field order follows HashMap iteration and is not fixed. A response
     * status of 400 or above makes getInputStream throw an IOException, which request reports as a
     * network error.
     */
    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Connecting and each read give up after 5000 ms, so a silent server ends as an
            // IOException rather than hanging the worker thread.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return HttpUtils.toString(con.getInputStream());
        } finally {
            // disconnect in finally releases the connection on success and on error alike.
            con.disconnect();
        }
    }
}
