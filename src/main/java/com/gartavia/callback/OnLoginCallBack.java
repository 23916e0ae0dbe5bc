/*
 * Success receives the shared JuHeUserInfo singleton. Failure codes are strings, and "-1" means
 * the back end gave no code.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

/**
 * Answer of JuHeSdk.doJuHeLogin; onLogoutSuccess comes later when the channel logs the user out.
 */
public interface OnLoginCallBack {
	void onLoginSuccess(JuHeUserInfo userInfo);

	void onLoginFailed(String code, String msg, String arg2);

	void onLogoutSuccess(String msg);
}
