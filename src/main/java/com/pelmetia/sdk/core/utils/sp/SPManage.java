/*
 * Lazily creates one shared SPManage and, after init, one SPUtils over the private preference file
 * sy_sdk_sp.
 */
package com.pelmetia.sdk.core.utils.sp;

import android.content.Context;

/**
 * 本地存储管理，init 之前 getSpUtils 为 null
 */
public class SPManage {
    private static final String SP_NAME = "sy_sdk_sp";
    private static SPManage instance;
    private SPUtils spUtils;

    public static synchronized SPManage getInstance() {
        if (instance == null) {
            instance = new SPManage();
        }
        return instance;
    }

    public void init(Context context) {
        // Using the application context keeps no Activity alive. Calling init again replaces the
        // SPUtils with a new one over the same file.
        spUtils = new SPUtils(context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public SPUtils getSpUtils() {
        return spUtils;
    }
}
