package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/**
 * STAND-IN for ByteDance AppLog's game events: each one is kept and logged by AppLog.
 */
public class GameReportHelper {
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        // Keeps only amount, currency and success; the real helper reports every argument.
        AppLog.keep("purchase " + amount + " " + currency + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.keep("register " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.keep("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.keep("update_level " + level);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.keep("login " + method + " " + success);
    }
}
