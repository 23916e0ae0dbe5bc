package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the HuoUnion channel SDK: init, exit and the activity events. Every result goes to
 * the callback given to init, posted to the main looper.
 */
public class HuoUnionHelper {
    private static final HuoUnionHelper INSTANCE = new HuoUnionHelper();
    private static final List<String> EVENTS = new ArrayList<>();
    private IHuoUnionSDKCallback callback;

    public static HuoUnionHelper getInstance() {
        return INSTANCE;
    }

    /** The activity events that reached the channel, oldest first (for tests). */
    public static List<String> events() {
        return EVENTS;
    }

    /** The callback of the last init, or null before any. */
    public IHuoUnionSDKCallback callback() {
        return callback;
    }

    /** Runs r on the main thread later, as the channel reports its results. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Activity activity, final IHuoUnionSDKCallback cb, boolean landscape) {
        callback = cb;
        post(() -> cb.onInitResult(1, "初始化成功"));
    }

    public void exitGame() {
        final IHuoUnionSDKCallback cb = callback;
        post(() -> cb.onExitGameResult(1));
    }

    public void killGame(Activity activity) {
        activity.finish();
    }

    public void showDefaultExitUI() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EVENTS.add("onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        EVENTS.add("onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EVENTS.add("onRequestPermissionsResult");
    }

    public void onRestart() {
        EVENTS.add("onRestart");
    }
}
