package com.gism.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for UC's Gism ad-attribution SDK (GismSDK): keeps and logs each event it is given in
 * {@link #EVENTS}; sends nothing.
 */
public class GismSDK {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        EVENTS.add(event);
        Log.d("GismSDK", event);
    }

    public static void debug() {
    }

    public static void init(GismConfig config) {
        keep("init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        keep("launch");
    }

    public static void onEvent(String event) {
        keep(event);
    }

    public static void onExitApp() {
        keep("exit");
    }
}
