/*
 * Thin wrapper over Android Log that does nothing unless DEBUG is true and puts APP_TAG and "__"
 * in front of every message. loger splits long messages into pieces so each log call stays within
 * a bounded size.
 */
package com.pelmetia.sdk.core.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    /**
     * When this is null or empty, getMsg leaves messages without a prefix.
     */
    public static String APP_TAG = "pelmetiaSdk";
    public static boolean DEBUG = true;

    public static void d(String tag, String pMsg) {
        if (DEBUG) {
            Log.d(tag, getMsg(pMsg));
        }
    }

    public static void e(String tag, String pMsg) {
        if (DEBUG) {
            Log.e(tag, getMsg(pMsg));
        }
    }

    public static void e(String tag, String pMsg, Throwable tr) {
        if (DEBUG) {
            // Adds "_Exception" to the caller's message before the prefix, so "pay failed" becomes
            // "pelmetiaSdk__pay failed_Exception".
            Log.e(tag, getMsg(pMsg + "_Exception"), tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, getMsg("Exception"), tr);
        }
    }

    private static String getMsg(String msg) {
        return !TextUtils.isEmpty(APP_TAG) ? APP_TAG + "__" + msg : msg;
    }

    public static void i(String tag, String pMsg) {
        if (DEBUG) {
            Log.i(tag, getMsg(pMsg));
        }
    }

    // 超长日志按 3000 字符分段输出
    public static void loger(String tag, String msg) {
        if (msg.length() > 3000) {
            for (int i = 0; i < msg.length(); i += 3000) {
                if (i + 3000 < msg.length()) {
                    i(tag + i, msg.substring(i, i + 3000));
                } else {
                    i(tag + i, msg.substring(i, msg.length()));
                }
            }
            return;
        }
        i(tag, msg);
    }

    public static void v(String tag, String pMsg) {
        if (DEBUG) {
            Log.v(tag, getMsg(pMsg));
        }
    }

    public static void w(String tag, String pMsg) {
        if (DEBUG) {
            Log.w(tag, getMsg(pMsg));
        }
    }
}
