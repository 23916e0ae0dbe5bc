/*
 * Used both by the game and, wrapped by JuHeSdk, by the container's channel pay.
 */
package com.gartavia.callback;

/**
 * Answer of JuHeSdk.doJuHePay.
 */
public interface OnPayCallBack {
	void onPaySuccess(String msg);

	void onPayFailed(String code, String msg, String arg2);
}
