package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for ByteDance's AppLog SDK: keeps and logs each init it is given in {@link #EVENTS}
 * (GameReportHelper's events go there too); sends nothing.
 */
public class AppLog {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void keep(String event) {
        EVENTS.add(event);
        Log.d("AppLog", event);
    }

    /**
     * Ignored here, unlike the real AppLog, where it switches encryption and compression of
     * uploaded data.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        keep("init " + config.aid + " " + config.channel);
        if (config.logger != null) {
            config.logger.log("AppLog init " + config.aid, null);
        }
    }
}
