package com.huosdk.huounion.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** STAND-IN for the HuoUnion channel SDK: process and network checks. */
public class PhoneUtil {
    /** True when this process is the app's main one (its name is the package name). */
    public static boolean isCurrentMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    /** The loopback back end is always reachable here. */
    public static boolean isNetworkAvailable() {
        return true;
    }
}
