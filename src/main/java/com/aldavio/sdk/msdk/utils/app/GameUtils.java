/*
 * Turns a string map into JSON text through org.json, the form Platform.loginSuccessCallback sends
 * as "data".
 */
package com.aldavio.sdk.msdk.utils.app;

import org.json.JSONObject;

import java.util.HashMap;

public class GameUtils {
    /**
     * 键值对转成JSON文本，如 {"token":"abc"}。
     */
    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
