/*
 * Each call is only stored in EVENTS and written to the log, whereas Kwai's real TurboAgent
 * reports its events to Kwai's servers.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Kwai's Turbo ad-monitor SDK (TurboAgent): keeps and logs each event it is given in
 * {@link #EVENTS}; sends nothing.
 */
public class TurboAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        EVENTS.add(event);
        Log.d("TurboAgent", event);
    }

    public static void init(TurboConfig config) {
        keep("init " + config.appId + " " + config.appName + " " + config.appChannel + " oaid=" + config.oaidProxy.getOAID());
    }

    public static void onPay(double amount) {
        keep("pay " + amount);
    }

    public static void onRegister() {
        keep("register");
    }

    public static void onPageResume(Activity activity) {
        keep("pageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        keep("pagePause " + activity.getClass().getSimpleName());
    }
}
