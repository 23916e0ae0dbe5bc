/*
 * Info-level Android log lines under the fixed tag "h5game", used by the H5 cache and config code.
 */
package com.elrebex.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "h5game";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
