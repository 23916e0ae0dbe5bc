/*
 * Gathers app and device values for the aggregator's requests. Config values come from
 * assets/juhe_config.xml. The device id and the first-run flag are kept in the juhe_utils
 * preferences. Network and hardware values are read live from system services. Most lookups fall
 * back to "" or a fixed word instead of throwing.
 */
package com.gartavia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * App and device values sent to the aggregator's servers.
 */
public class JuHeUtils {
	private static final String PREFS = "juhe_utils";

	/** The Application whose first-run state is held in installed. */
	private static Context installCheckedFor;
	/**
	 * The first-run answer for installCheckedFor; it means nothing until IsInstalled has run once.
	 */
	private static boolean installed;

	/** The aggregator's package id, from juhe_config.xml. */
	public static String getPackageId(Context context) {
		return JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id");
	}

	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionCode(Context context) {
		// A missing own package is turned into "", so callers never handle the checked exception.
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device id: made once per install and kept, since the IMEI is not readable. */
	public static synchronized String getImei(Context context) {
		// Synchronized method plus the Application context: two first calls cannot each store a
		// different id, and every Activity uses the same preference file.
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("device_id", "");
		// An empty value means no id is stored yet. The new UUID is written with apply, in the
		// background, but this call already returns it.
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).apply();
		}
		return id;
	}

	/** The game's id on the ad server, from juhe_config.xml. */
	public static String getAdGid(Context context) {
		return JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
	}

	public static String getNetIsp(Context context) {
		// A device without a telephony service gives null here, which becomes "".
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both count as none.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected type other than Wi-Fi, e.g. Ethernet, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** The wlan0 hardware address, "" when there is none. */
	public static String getMacAddr(Context context) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			// getByName returns null when there is no wlan0 interface, and that path ends in "".
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// Joins the bytes as two-digit hex separated by colons, e.g. bytes 0x0a and 0x1b
				// give 0a:1b.
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAdId(Context context) {
		// Reads ANDROID_ID and turns a null into "".
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The OAID needs the device maker's MSA service, which this build does not carry: "" = unknown. */
	public static String getOaid() {
		return "";
	}

	/** False during the app's first run on this device, true on every later run. */
	public static synchronized boolean IsInstalled(Context context) {
		Context app = context.getApplicationContext();
		// Only the first call for each Application reads the stored flag. It writes true at once,
		// so the next process start sees true while this process keeps answering false.
		if (installCheckedFor != app) {
			SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			// A missing key means the first run and is read as false.
			installed = sp.getBoolean("installed", false);
			sp.edit().putBoolean("installed", true).apply();
			installCheckedFor = app;
		}
		return installed;
	}
}
