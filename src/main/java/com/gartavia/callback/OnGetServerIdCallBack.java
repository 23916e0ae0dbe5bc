/*
 * Called only on success; a failed request is logged and never reaches it.
 */
package com.gartavia.callback;

/**
 * Answer of JuHeSdk.doGetJuHeServerId.
 */
public interface OnGetServerIdCallBack {
	void onGetServerIdSuccess(String serverId, String msg);
}
