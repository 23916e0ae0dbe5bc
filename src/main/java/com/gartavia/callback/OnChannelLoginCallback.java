/*
 * JuHeSdk turns onLoginSuccess into a back-end login and passes failure and logout to the game
 * unchanged.
 */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/**
 * Answer of a container's channel login, handed to JuHeSdk.
 */
public interface OnChannelLoginCallback {
	void onLoginSuccess(ChannelUserInfo userInfo);

	void onLoginFailed(String code, String msg, String arg2);

	void onLogoutSuccess(String msg);
}
