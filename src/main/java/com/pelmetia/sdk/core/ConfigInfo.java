/*
 * Loads assets/sy_config.json into a string map that the rest of the SDK reads through one shared
 * instance. SDKConfing.initHttp reads server_url from this map, so init must run before it.
 */
package com.pelmetia.sdk.core;

import android.content.Context;

import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK配置：读取 assets/sy_config.json
 */
public class ConfigInfo {
    private static final String TAG = "ConfigInfo";
    private static final String CONFIG_FILE = "sy_config.json";
    private static ConfigInfo instance;
    /**
     * Stays empty if init has not run or has failed, and every lookup then returns null.
     */
    private Map<String, String> configInfo = new HashMap<String, String>();

    public static synchronized ConfigInfo getInstance() {
        if (instance == null) {
            instance = new ConfigInfo();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            JSONObject json = new JSONObject(HttpUtils.toString(context.getAssets().open(CONFIG_FILE)));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString stores numbers and booleans as text, e.g. 1001 becomes "1001". Calling
                // init again overwrites keys but never removes old ones.
                configInfo.put(key, json.optString(key));
            }
        } catch (Exception e) {
            // A missing or malformed file is only logged, because parsing fails before any key is
            // copied, and the map keeps its earlier contents.
            LogUtils.e(TAG, "读取配置失败", e);
        }
    }

    public Map<String, String> getConfigInfo() {
        return configInfo;
    }
}
