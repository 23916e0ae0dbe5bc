/*
 * Collects the device, screen, network, locale and install-id values for reports. Each method
 * reads one value from Build, the Activity's resources, a system service or the nortalor
 * preferences. Nothing is cached except the stored distinct id.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Device values stamped onto every report. A text value that cannot be read is returned as "".
 */
public class HyDeviceApis {
    private static final String PREFS = "nortalor";
    private static final String KEY_DISTINCT_ID = "distinct_id";

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same from
     * call to call and across launches.
     */
    public static String getDistinctId(Activity activity) {
        // A named preference file is shared by the whole app, so every Activity sees the same id.
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DISTINCT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, and the new id is returned at once.
            sp.edit().putString(KEY_DISTINCT_ID, id).apply();
        }
        return id;
    }

    public static String getSystemVersion() {
        // The release string, such as 13, not the API level number.
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsType() {
        return "Android";
    }

    public static String getAndroidID(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenHeight(Activity activity) {
        // Pixels for the current orientation, so width and height swap when the screen rotates.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * "Tablet" for large and extra-large screens, otherwise "Phone".
     */
    public static String getDeviceType(Activity activity) {
        // Keeps only the size bits. LARGE is 3 and XLARGE is 4, so both give Tablet; small (1),
        // normal (2) and undefined (0) give Phone.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
    }

    /**
     * "WIFI", "MOBILE", another connected type's name, or "NONE" when offline.
     */
    public static String getNetworkType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Any other connected type is reported by its system name, e.g. ETHERNET.
        return info.getTypeName();
    }

    public static String getCarrier(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // Both a missing telephony service and a null operator name give "".
        return name == null ? "" : name;
    }

    /**
     * The default time zone's current offset from UTC in hours, e.g. 8.0 for China.
     */
    public static double getZoneOffset() {
        // getOffset includes any daylight-saving shift at this instant. Dividing by 3,600,000 ms
        // gives hours, e.g. 19,800,000 ms gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    public static boolean getIsEmulator(Activity activity) {
        // Returns true as soon as any one build string contains a common emulator marker.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * The system language code, e.g. "zh" or "en".
     */
    public static String getSystemLanguageType(Activity activity) {
        // Only the language part, without the region, e.g. zh for a zh_CN locale.
        return activity.getResources().getConfiguration().locale.getLanguage();
    }
}
