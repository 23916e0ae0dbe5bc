/*
 * JuHeSdk hands it to the container's logout, which it runs on the UI thread.
 */
package com.gartavia.callback;

/**
 * Answer of logout and switch account.
 */
public interface OnLogoutCallBack {
	void onLogoutSuccess(String msg);

	void onLogoutFailed(String msg);
}
