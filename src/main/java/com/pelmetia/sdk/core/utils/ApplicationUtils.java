/*
 * Static helpers that read app details such as name, version, target SDK and APK path from the
 * PackageManager. They also hold a cached Application that other helpers use, for example
 * ActivityLifeCycleHelper. Most lookups catch failures and return a neutral value ("" or 0), so
 * callers get a value back rather than an exception. The cached Application comes from
 * setApplication or, failing that, from a reflective lookup in getApplication.
 */
package com.pelmetia.sdk.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApplicationUtils {
    private static final String TAG = "ApplicationUtils";
    public static Application sApplication;
    public static int test;

    public static String getAppName(Context context) {
        String appName = "";
        try {
            String pkName = context.getPackageName();
            // Loads the label shown for the app; any failure is logged and "" is returned.
            appName = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_ACTIVITIES).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return appName;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Any exception is swallowed without logging, so a failure looks the same as version
            // code 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Only NameNotFoundException is caught here; on it the method logs and returns "".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;
            LogUtils.i("目前版本号", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, e);
            return versionName;
        }
        return versionName;
    }

    // 未设置时通过反射从运行时获取当前 Application
    public static Application getApplication() {
        if (sApplication != null) {
            return sApplication;
        }
        Application tempApplication = null;
        try {
            Class<?> runtimeInitClass = Class.forName("com.android.internal.os.RuntimeInit");
            Field applicationObjectField = runtimeInitClass.getDeclaredField("mApplicationObject");
            applicationObjectField.setAccessible(true);
            // The field is static, so the object passed to get is ignored; passing the Class
            // object is enough.
            Object applicationThread = applicationObjectField.get(runtimeInitClass);
            Class<?> applicationThreadClass = Class.forName("android.app.ActivityThread$ApplicationThread");
            Field activityThreadField = applicationThreadClass.getDeclaredField("this$0");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(applicationThread);
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getApplication = activityThreadClass.getMethod("getApplication");
            getApplication.setAccessible(true);
            tempApplication = (Application) getApplication.invoke(activityThread);
            sApplication = tempApplication;
            return sApplication;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return tempApplication;
        }
    }

    /**
     * Scans every installed package and compares names without regard to case. If several match,
     * the last one wins, and "" is returned if none match.
     */
    public static String getSourceApkPath(Context context) {
        String apkPath = "";
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(1)) {
            if (info.packageName.equalsIgnoreCase(context.getPackageName())) {
                apkPath = info.sourceDir;
            }
        }
        return apkPath;
    }

    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            // Yields 0 if the package lookup fails.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                targetSdkVersion = info.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, e);
        }
        return targetSdkVersion;
    }

    /**
     * A null argument is ignored, so this can never erase an Application that is already cached.
     */
    public static void setApplication(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }
}
