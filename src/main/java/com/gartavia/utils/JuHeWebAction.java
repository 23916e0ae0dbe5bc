/*
 * Sends form-encoded POSTs to the ad server. doPostAction starts a thread for each request, post
 * does the blocking HTTP work, and the answer text reaches the JuHeWebResult on the main thread.
 * Any failure or non-200 status arrives there as null. The two check methods differ only in the
 * path they append to JuHeConstants.SJJH_NEW_AD_SERVER_URL, so that value must be set before they
 * are called.
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;
import com.pelmetia.sdk.core.http.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts form bodies to the aggregator's servers on a background thread and hands the answer to the
 * main thread; null when the request failed.
 */
public class JuHeWebAction {
	private static JuHeWebAction instance;

	public static synchronized JuHeWebAction getInstance() {
		if (instance == null) {
			instance = new JuHeWebAction();
		}
		return instance;
	}

	/** Asks the ad server whether an event of this device is reported (code 1 = not). */
	public void doJuHeCheckAdStatus_V2(String data, JuHeWebResult result) {
		doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "check_new", data, result);
	}

	/** Asks the ad server whether a payment is reported (code "1" = report). */
	public void doJuHeCheckAdPayStatus(String data, JuHeWebResult result) {
		doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "check_pay_method", data, result);
	}

	public void doPostAction(final String url, final String data, final JuHeWebResult result) {
		// A new thread for every call, with no pool, so several requests run side by side and
		// their answers can arrive in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = post(url, data);
				// Posting to the main looper lets the callback touch the UI. A null result would
				// throw there, on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						result.result(text);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 s, so an unreachable server gives null after
			// roughly 10 to 20 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// try-with-resources closes the request body before the status is read.
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, counts as failure and yields
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("kxd", "post " + url + " answered " + conn.getResponseCode());
				return null;
			}
			return HttpUtils.toString(conn.getInputStream());
		} catch (Exception e) {
			Log.d("kxd", "post " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, so the connection is released even after an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
