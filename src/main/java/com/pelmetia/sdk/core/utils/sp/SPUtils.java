/*
 * Reads and writes one SharedPreferences instance; the package-private constructor leaves its
 * creation to SPManage.
 */
package com.pelmetia.sdk.core.utils.sp;

import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SPUtils {
    private final SharedPreferences sp;

    SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after put sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
