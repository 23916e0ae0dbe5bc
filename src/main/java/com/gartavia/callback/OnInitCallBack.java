/*
 * Also the container's own init answer; JuHeSdk replaces its info with one holding only the server
 * id.
 */
package com.gartavia.callback;

import org.json.JSONObject;

/**
 * Answer of JuHeSdk.doJuHeInit; the info carries "serverid".
 */
public interface OnInitCallBack {
	void onInitSuccess(JSONObject info);

	void onInitFailed(String code, String msg, String arg2);
}
