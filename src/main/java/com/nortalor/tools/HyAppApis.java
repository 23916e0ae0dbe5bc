package com.nortalor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads package info and manifest meta-data. Lookup failures are printed and returned as null, or
 * "" for the install time.
 */
public class HyAppApis {
    public static String getAppVersionName(Context context) {

        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionCode(Context context) {
        String verCode = null;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Returns "" rather than null when the lookup fails. Otherwise returns "yyyy-MM-dd HH:mm:ss"
     * in the device time zone.
     */
    public static String getAppInstallTime(Context context) {
        String timestamp = "";
        try {
            long timestampLong = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            timestamp = NortaLorUtils.getTimeFormat(timestampLong, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Reads "NortaLor_AppID" from the application meta-data. Any failure, including a missing
     * meta-data block, yields null, and every NortaLorImp call then skips reporting. Android parses
     * a purely numeric value as a number, and getString returns null for it.
     */
    public static String getAppId(Activity context) {

        String packageName = context.getPackageName();

        ApplicationInfo appInfo;
        String appId = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("NortaLor_AppID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Same lookup for "NortaLor_AppKey". A null key appears as the text "null" in the report URL.
     */
    public static String getAppKey(Activity context) {
        String packageName = context.getPackageName();

        ApplicationInfo appInfo;
        String appKey = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("NortaLor_AppKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * Same lookup for "NortaLor_ReportUrl", the base of the report address (ending in "/"). When
     * it cannot be read, the built-in base is used.
     */
    public static String getReportUrl(Activity context) {
        String packageName = context.getPackageName();

        ApplicationInfo appInfo;
        String reportUrl = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            reportUrl = appInfo.metaData.getString("NortaLor_ReportUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportUrl == null ? "https://report.analytics.example/" : reportUrl;
    }
}
