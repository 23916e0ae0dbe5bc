package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Tencent GDT's conversion SDK (GDTAction): keeps and logs each event it is given in
 * {@link #EVENTS}; sends nothing.
 */
public class GDTAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        EVENTS.add(event);
        Log.d("GDTAction", event);
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        // secretKey is ignored here; real GDTAction uses it with actionSetId for reporting.
        keep("init " + actionSetId);
    }

    public static void logAction(String type, JSONObject data) {
        keep(type + " " + data);
    }

    public static void setUserUniqueId(String userId) {
        keep("userUniqueId " + userId);
    }
}
