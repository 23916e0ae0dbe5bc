package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Baidu's ad-conversion SDK (BaiduAction): keeps and logs each event it is given in
 * {@link #EVENTS}; sends nothing.
 */
public class BaiduAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        EVENTS.add(event);
        Log.d("BaiduAction", event);
    }

    public static void setPrivacyStatus(int status) {
        keep("privacyStatus " + status);
    }

    /**
     * An empty body, unlike Baidu's SDK, where this switches the SDK's own debug log on or off.
     */
    public static void setPrintLog(boolean print) {
    }

    public static void init(Context context, long appId, String secretKey) {
        keep("init " + appId);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        keep("permissionsResult " + requestCode);
    }

    public static void logAction(String type, JSONObject data) {
        keep(type + " " + data);
    }
}
