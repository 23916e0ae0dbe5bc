/*
 * Runs the real-name check for a token in three network steps. startCertification posts the token
 * with signed headers to MAKE_URL and, on code 610, keeps the returned uid, opens the SDK's
 * certification flow and calls checkCertification. checkCertification posts promote_game_id from
 * ConfigInfo to CHECK_URL, retrying every five seconds on failure. When the reply body is exactly
 * "2", it starts SYCertificationWorker with that uid. The singleton's context, token and uid
 * fields carry state between these steps, so a later startCertification overwrites what an earlier
 * one left.
 */
package com.pelmetia.sdk.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelmetia.sdk.certification.http.HttpCallBack;
import com.pelmetia.sdk.certification.http.HttpUtils;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.open.SYSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SYCertification {
    private static SYCertification syCertification;
    public static final String EXTRA_TOKEN = "extra_token";
    private Context context;
    private String token;
    private String uid;
    private String TAG = "Pelmetia";

    public static SYCertification getInstance() {
        if (syCertification == null) {
            syCertification = new SYCertification();
        }
        return syCertification;
    }

    public void startCertification(final Activity context, final String token, final boolean isShowDialog) {
        this.context = context;
        // token must be stored before the doPost below, because getMakeHead reads this field to
        // build x-sign.
        this.token = token;
        Log.e(TAG, "检测上报开始");
        try {
            Map<String, String> param = new HashMap<>();
            param.put("token", token);
            // 执行请求
            HttpUtils.doPost(SYCertificationConfig.MAKE_URL, param, getMakeHead(), TAG, new HttpCallBack() {
                @Override
                public void doFailure(String msg, int code) {
                    Log.e(TAG, "MAKE请求失败,code:" + code + ",msg:" + msg);
                }

                @Override
                public void doSuccess(String result) {
                    Log.e(TAG, "MAKE请求成功");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 返回成功
                        if (jsonObject.getInt("code") == 610) {
                            if (jsonObject.has("data")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                // getString throws if data has no uid, which ends in the
                                // JSONException branch. uid is kept on the instance because
                                // checkCertification's success path later hands it to the worker.
                                // An empty uid stops the chain without a log.
                                uid = jsonObject.getString("uid");
                                // 不为空继续执行请求
                                if (!TextUtils.isEmpty(uid)) {
                                    // 开启实名认证
                                    SYSDK.getInstance().certification(context, uid, isShowDialog);
                                    // 执行 check 请求，失败时5秒后重试
                                    checkCertification();
                                }
                            }else {
                                Log.e(TAG,"获取uid失败");
                            }
                        }else {
                            Log.e(TAG,"获取uid失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "获取uid出错");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCertification(Context context){
        stop(context);
    }

    private Map<String, String> getMakeHead() {
        Map<String, String> headMap = new HashMap<>();
        // Seconds, not milliseconds; the same reading goes into x-time and into the signed string,
        // so both must come from this one value. For example, token "abc" and time 1000 sign the
        // string "abc1000".
        long time = System.currentTimeMillis() / 1000;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(token);
        stringBuffer.append(time);
        String sign = HttpUtils.digest(stringBuffer.toString());

        try {
            headMap.put("Content-Type", "application/x-www-form-urlencoded");
            headMap.put("x-fx-app-id", URLEncoder.encode("YOUR_APP_ID", "utf-8"));
            headMap.put("x-fx-app-secret", URLEncoder.encode("YOUR_APP_SECRET", "utf-8"));
            headMap.put("x-time", String.valueOf(time));
            headMap.put("x-sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return headMap;
    }

    private void checkCertification(){
        String gameId = String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("promote_game_id"));
        Log.e(TAG,"开始检测是否需要上报,"+"uid:"+gameId);
        try {
            Map<String, String> param = new HashMap<>();
            param.put("pmt_game_id", gameId);
            HttpUtils.doPost(SYCertificationConfig.CHECK_URL, param, new HashMap<String, String>(), TAG, new HttpCallBack() {
                @Override
                public void doFailure(String msg, int code) {
                    Log.e(TAG, "CHECK请求失败,code:" + code + ",msg:" + msg);
                    // Each failure reschedules the whole check after 5000 ms with no limit, so it
                    // keeps polling until CHECK_URL answers.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkCertification();
                        }
                    },5000);
                }

                @Override
                public void doSuccess(String result) {
                    // The whole response body is compared to "2"; any other body, such as a JSON
                    // object, ends the chain without starting the worker.
                    Log.e(TAG, "CHECK请求成功,result:" + result);
                    // 需要上报
                    if (result.equals("2")) {
                        // 启动防沉迷服务
                        start(context, uid);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * The uid travels under EXTRA_TOKEN, which SYCertificationWorker reads back in onStartCommand.
     */
    private void start(Context context,String uid) {
        Intent intent = new Intent(context, SYCertificationWorker.class);
        intent.putExtra(EXTRA_TOKEN, uid);
        context.startService(intent);
    }

    /**
     * Stopping by class name ends the worker whichever context started it; the worker's onDestroy
     * then drops its pending poll.
     */
    private void stop(Context context){
        Intent intent = new Intent(context, SYCertificationWorker.class);
        context.stopService(intent);
    }

    /**
     * Built with the no-argument constructor while the singleton is created, so the retries run on
     * the looper of the thread that first called getInstance.
     */
    Handler handler = new Handler() {};
}
