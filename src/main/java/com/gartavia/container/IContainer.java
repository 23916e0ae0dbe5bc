/*
 * The contract every channel container implements. JuHeSdk creates the implementation by
 * reflection from the class name com.gartavia.container.JuHeSdkContainer_ followed by
 * Channel_Name, so a container needs exactly that name and a public no-argument constructor.
 * Besides init, login, logout, switching, pay and exit, a container receives role data,
 * float-window and game-centre calls, and the Activity lifecycle calls the game forwards through
 * JuHeSdk. Lifecycle methods get the Activity, but onNewIntent, onActivityResult and
 * onRequestPermissionsResult do not.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

/**
 * A channel container: JuHeSdk runs each call through the one named in channel_config.xml.
 */
public interface IContainer {
	void doChannelAppExit(OnAppExitCallBack exit);

	void doChannelHideFloat();

	void doChannelInit(Activity activity, OnInitCallBack icb);

	void doChannelLogin(OnChannelLoginCallback lcb);

	/**
	 * JuHeSdk runs this on the UI thread of its current Activity.
	 */
	void doChannelLogout(OnLogoutCallBack logoutcb);

	void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

	void doChannelShiMing(int state, OnShiMingCallBack back);

	void doChannelShowFloat();

	void doChannelShowFloat(Activity activity);

	void doChannelShowGameCenter();

	/**
	 * eventType is a JuHeConstants event name. JuHeSdk calls this on the UI thread before telling
	 * the plug-ins.
	 */
	void doChannelSubmitGameData(JuHeGameData gamedata, String eventType);

	void doChannelSwitchAccount(OnLogoutCallBack logoutcb);

	String getChannelSdkVersion();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed(Activity activity);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onPause(Activity activity);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);
}
