/*
 * Writes warning-level Android log lines under the fixed tag "MSDK"; the platform code logs all
 * its messages at this level.
 */
package com.aldavio.sdk.msdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MSDK";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
