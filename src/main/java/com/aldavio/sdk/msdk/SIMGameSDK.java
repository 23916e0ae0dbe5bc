/*
 * Entry point the game calls. initSDK reads appid and platform_url from the msdk_config.json asset
 * and combines them with the game's appKey into InitParams. It then builds one PelmeTia platform
 * and starts its init, and every later call is forwarded to that single object. Login, account
 * switch, pay and exit first hand the platform the Activity they were given, then forward the
 * call. Lifecycle methods skip when no platform exists, but the account, pay, listener and role
 * methods use the platform directly and so need a successful initSDK before them.
 */
package com.aldavio.sdk.msdk;

import android.app.Activity;
import android.content.Intent;

import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.api.gamesdk.PelmeTia;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.pelmetia.sdk.core.http.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 游戏调用的平台入口。initSDK 读取 assets/msdk_config.json（appid、platform_url），创建平台
 * PelmeTia；之后的每个调用都交给这个平台，所以 initSDK 必须先调用（生命周期调用在此之前不做任何事）。
 */
public class SIMGameSDK {
    private static final String CONFIG_FILE = "msdk_config.json";
    /**
     * Created on the first getInstance call and then shared for the rest of the process.
     */
    private static SIMGameSDK instance;
    /**
     * Set only by initSDK. It stays null if the config could not be read, which is the case the
     * lifecycle null checks cover.
     */
    private Platform platform;

    public static SIMGameSDK getInstance() {
        if (instance == null) {
            instance = new SIMGameSDK();
        }
        return instance;
    }

    /**
     * On a missing or malformed config file this ends with listener.onFail(203, ...) and leaves
     * any earlier platform in place. Otherwise the listener goes to the new platform, which stores
     * it as its init listener.
     */
    public void initSDK(Activity activity, String appKey, SIMResultListener listener) {
        JSONObject config;
        try {
            config = new JSONObject(HttpUtils.toString(activity.getAssets().open(CONFIG_FILE)));
        } catch (Exception e) {
            LogUtil.w("读取" + CONFIG_FILE + "失败:" + e);
            listener.onFail(203, "读取平台配置失败");
            return;
        }
        // optString yields an empty string for a missing key instead of failing, so a config
        // without platform_url still builds a platform here.
        InitParams params = new InitParams(config.optString("appid"), appKey, config.optString("platform_url"));
        // A second initSDK call replaces the platform, so later calls go to the new one.
        platform = new PelmeTia(activity, params, listener);
        platform.initPlatform();
    }

    public void login(Activity activity, SIMResultListener listener) {
        // Refreshing the Context before each user-facing call lets the subclass work with the
        // Activity the game is currently showing.
        platform.setContext(activity);
        platform.loginPlatform(listener);
    }

    public void changeAccount(Activity activity, SIMResultListener listener) {
        platform.setContext(activity);
        platform.changeAccount(activity, listener);
    }

    public void pay(Activity activity, MPayInfo info, SIMResultListener listener) {
        platform.setContext(activity);
        platform.pay(activity, info, listener);
    }

    public void exit(Activity activity, SIMResultListener listener) {
        platform.setContext(activity);
        platform.exit(activity, listener);
    }

    /**
     * Only stored by the platform; the base class ignores it, so only subclasses that override it
     * act on it.
     */
    public void setSwitchAccountListener(SIMResultListener listener) {
        platform.setSwitchAccountListener(listener);
    }

    public void setBackToLoginListener(SIMResultListener listener) {
        platform.setBackToLoginListener(listener);
    }

    public void createRoleInfo(HashMap<String, String> data) {
        platform.createRoleInfo(data);
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
        platform.upgradeRoleInfo(data);
    }

    public void enterGameInfo(HashMap<String, String> data) {
        platform.enterGameInfo(data);
    }

    /**
     * Lifecycle and result calls made before initSDK, or after a failed one, are dropped silently.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }
}
