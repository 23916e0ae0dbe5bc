/*
 * Defines the hooks an attribution plug-in must implement. Activity lifecycle and permission calls
 * are passed straight through. Start-up, register and roleLogin answer through a FilterCallBack
 * instead of a return value, so the caller learns the outcome whenever the plug-in calls
 * filterResult.
 */
package com.gartavia.toufang;

import android.content.Context;

/**
 * An ad-attribution plug-in. JuHeSdk calls initTouFangSDKInApplication with the Application first,
 * and passes the values in this order: pay(context, userName, productName, productId, price,
 * orderId); role calls (context, userName, roleId, roleName, serverId, serverName, roleLevel).
 */
public interface IMedia {
	/**
	 * The start-up outcome comes back through fcb.filterResult rather than as a return value.
	 */
	void initTouFangSDK(Context context, FilterCallBack fcb);

	void initTouFangSDKInApplication(Context context);

	void login(Context context, String userId);

	void register(Context context, String userId, FilterCallBack fcb);

	void onResume(Context context);

	void onPause(Context context);

	void onDestroy(Context context);

	/**
	 * Receives the same three values the Activity's own permission callback gets.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void pay(Context context, String userName, String productName, String productId, String price,
			String orderId);

	void roleCreate(Context context, String userName, String roleId, String roleName, String serverId,
			String serverName, String roleLevel);

	void roleLevelup(Context context, String userName, String roleId, String roleName, String serverId,
			String serverName, String roleLevel);

	void roleLogin(Context context, String userName, String roleId, String roleName, String serverId,
			String serverName, String roleLevel, FilterCallBack fcb);
}
