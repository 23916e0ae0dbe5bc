/*
 * Connects the SDK's ISYApi calls to the HuoUnion channel SDK: each call is forwarded to
 * HuoUnionHelper, HuoUnionUser or HuoUnionPay. One IHuoUnionSDKCallback instance turns their
 * asynchronous results back into SYSDK CallBack calls. initSdk reads the appid from channel_param
 * and passes the callback and current orientation to HuoUnionHelper.init. The init result sets
 * sdkIsInitialized, which login checks before opening the login window. pay keeps the order in
 * syOrderInfo so later pay results can report its ids. The Activity arguments go unused, and
 * getActivity fetches the activity from SYSDK instead.
 */
package com.pelmetia.sdk.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.HuoUnionPay;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.huosdk.huounion.sdk.util.PhoneUtil;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.open.CallBack;
import com.pelmetia.sdk.open.ISYApi;
import com.pelmetia.sdk.open.SYSDK;
import com.pelmetia.sdk.youxigou.LoginInfo;

public class ThirdApi implements ISYApi {
	/**
	 * Gates every showLog call; the Log.d in onExitGameResult writes regardless of this flag.
	 */
	private boolean isShowLog = true;
	private final static String TAG = "youxigou";

	/**
	 * Holds the last network prompt so checkNetwork can cancel it before building another, keeping
	 * prompts from stacking.
	 */
	private AlertDialog dialog;
	/**
	 * Only the most recent order is kept, so every pay result is reported with the ids of the last
	 * order passed to pay.
	 */
	private SYOrderInfo syOrderInfo;
	private HuoUnionUserInfo userInfo;
	/**
	 * First comma-separated value of channel_param; it is copied into LoginInfo on each successful
	 * login.
	 */
	private String appid;

	/**
	 * Stays false until onInitResult reports a status other than -1; login waits on it.
	 */
	private boolean sdkIsInitialized;

	/**
	 * True only for ORIENTATION_LANDSCAPE; portrait and any other orientation value give false.
	 */
	private boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean landscape = false;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 横屏
        	landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	landscape = false;
        }
		return landscape;
	}

	/**
	 * Runs after every init result. It cancels any earlier prompt, then shows a dialog only when
	 * the network is down: the confirm button retries initSdk and the other button kills the
	 * process.
	 */
	private void checkNetwork() {
		if (dialog != null) {
			dialog.cancel();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (!PhoneUtil.isNetworkAvailable()) {
			builder.setMessage("网络未连接,请设置网络");
			builder.setPositiveButton("已打开", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initSdk(getActivity());
				}
			});
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					exitGame();
				}
			});
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Maps HuoUnion result codes onto SYSDK CallBack codes; only -1 counts as failure for init,
	 * pay and role submission.
	 */
	IHuoUnionSDKCallback callback = new IHuoUnionSDKCallback() {
		@Override
		public void onExitGameResult(int status) {
			Log.d(TAG, "退出,code:" + status);
			// Status 0 reports a cancelled exit, 1 kills the game and then reports success, and -1
			// shows the default exit UI and reports success. Any other status reports nothing.
			if (status == 0) {
				showLog("退出取消");
				SYSDK.getInstance().getCallBack().exit("退出取消", CallBack.CODE_FAILURE);
			} else if (status == 1) {
				HuoUnionHelper.getInstance().killGame(getActivity());
				showLog("退出成功");
				SYSDK.getInstance().getCallBack().exit("退出成功", CallBack.CODE_SUCCESS);
			} else if (status == -1) { // 平台未提供退出界面，显示默认退出界面
				HuoUnionHelper.getInstance().showDefaultExitUI();
				showLog("退出成功");
				SYSDK.getInstance().getCallBack().exit("退出成功,msg:STATUS_NO_PROVIDE", CallBack.CODE_SUCCESS);
			}
		}

		@Override
		public void onInitResult(int status, String msg) {
			// Any status other than -1, including unexpected ones, is treated as a successful
			// init.
			if (status == -1) { // 初始化失败
				showLog("初始化失败,msg:" + msg);
				SYSDK.getInstance().getCallBack().initSdk("初始化失败", CallBack.CODE_FAILURE);
				sdkIsInitialized = false;
			} else {
				showLog("初始化成功");
				SYSDK.getInstance().getCallBack().initSdk("初始化成功", CallBack.CODE_SUCCESS);
				sdkIsInitialized = true;
			}

			// Called on both success and failure, so a failed init caused by no network leads to
			// the retry prompt.
			checkNetwork();
		}

		@Override
		public void onLoginFail(int code, String msg) {
			showLog("登录失败,code:" + code + ",msg:" + msg);
			SYSDK.getInstance().getCallBack().login("登录失败", CallBack.CODE_FAILURE);
		}

		@Override
		public void onLoginSuccess(UserToken token) {
			showLog("登录成功");
			// The float button is shown on every successful login, before the game is told of the
			// login.
			showFloatWindow(getActivity());
			LoginInfo info = new LoginInfo();
			info.setAppid(appid);
			// The channel's cp_mem_id and cp_user_token become the uid and token the game
			// receives.
			info.setUid(token.cp_mem_id);
			info.setToken(token.cp_user_token);
			SYSDK.getInstance().getCallBack().login(info, CallBack.CODE_SUCCESS);
		}

		@Override
		public void onLogoutFinished(int resultCode) {
			showLog("注销成功");
			HuoUnionUser.getInstance().hideFloatButton();
			SYSDK.getInstance().getCallBack().logout("注销成功", CallBack.CODE_SUCCESS);
		}

		@Override
		public void onPayFail(int code, String msg) {
			// 支付失败
			showLog("onPayFail" + " code is " + code + " msg is " + msg);
			// Code -1 is reported as failure; every other code is reported as a cancel.
			if (code == -1) {
				showLog("支付失败");
				SYSDK.getInstance().getCallBack().pay(CallBack.CODE_FAILURE, syOrderInfo.getOrderId(),
						syOrderInfo.getCpOrderId());
			} else {
				showLog("支付取消");
				SYSDK.getInstance().getCallBack().pay(CallBack.CODE_CANCEL, syOrderInfo.getOrderId(),
						syOrderInfo.getCpOrderId());
			}
		}

		@Override
		public void onPaySuccess() {
			// 支付成功
			showLog("支付成功");
			// Unlike the failure paths, success also passes the order's ext string back.
			SYSDK.getInstance().getCallBack().pay(CallBack.CODE_SUCCESS, syOrderInfo.getOrderId(),
					syOrderInfo.getCpOrderId(), syOrderInfo.getExtString());
		}

		@Override
		public void submitRoleEventResult(int code, String msg) {
			if (code == -1) {
				showLog("角色信息上传失败");
				SYSDK.getInstance().getCallBack().submitRoleInfo("角色信息上传失败", CallBack.CODE_FAILURE);
			} else {
				showLog("角色信息上传成功");
				SYSDK.getInstance().getCallBack().submitRoleInfo("角色信息上传成功", CallBack.CODE_SUCCESS);
			}
		}
	};

	/**
	 * Finishes the activity, then kills this process by its own pid; any exception is only
	 * printed.
	 */
	private void exitGame() {
		try {
			getActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Activity getActivity() {
		Activity activity = SYSDK.getInstance().getActivity();
		showLog("activity:" + activity.getClass().getName());
		return activity;
	}

	private String[] getParams() {
		// For example, "1001,key" splits into ["1001","key"], and initSdk uses "1001" as appid.
		String params = String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("channel_param"));
		showLog("third api param:" + params);
		return params.split(",");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds ThirdApi; login
	 * retries run there.
	 */
	Handler handler = new Handler();

	private void showLog(String msg) {
		if (isShowLog) {
			Log.d(TAG, msg);
		}
	}

	@Override
	public void exit(Activity activity) {
		showLog("exit");
		HuoUnionHelper.getInstance().exitGame();
	}

	@Override
	public void initSdk(Context context) {
		try {
			String[] configParams = getParams();
			appid = configParams[0];
			boolean landscape = isLandscape(getActivity());

			HuoUnionHelper.getInstance().init(getActivity(), callback, landscape);
		} catch (Exception e) {
			final String msg = "初始化错误,msg:" + e.getMessage();
			showLog(msg);
			SYSDK.getInstance().getCallBack().initSdk(msg, CallBack.CODE_FAILURE);
		}
	}

	@Override
	public void login(Activity activity) {
		// Before init succeeds, each call starts another init and calls login again after 1000 ms.
		// This repeats every second, with a fresh init each time, until onInitResult sets the
		// flag.
		if(!sdkIsInitialized) {
			showLog("初始化未完成");
			initSdk(getActivity());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					login(getActivity());
				}
			}, 1000);
		} else {
			HuoUnionUser.getInstance().login(); // 打开登录窗
		}
	}

	@Override
	public void logout(Activity activity) {
		showLog("logout");
		HuoUnionUser.getInstance().logout();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		HuoUnionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(Activity activity) {
		// Back press starts the same exit flow as exit(), and its result arrives in
		// onExitGameResult.
		HuoUnionHelper.getInstance().exitGame();// 打开退出窗
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration configuration) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		HuoUnionHelper.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		HuoUnionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart(Activity activity) {
		HuoUnionHelper.getInstance().onRestart();
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void pay(SYOrderInfo payInfo, Activity activity) {
		try {
			showLog("发起支付");
			// Stored before the order is built so the pay callbacks, and the catch below, refer to
			// this order.
			this.syOrderInfo = payInfo;

            Order order = new Order();

            order.setCpOrderId(payInfo.getCpOrderId());
            order.setCurrency("CNY");
            // The money string is parsed as a float, so "6.00" gives 6.0. A non-numeric value
            // throws NumberFormatException, which the catch reports as a failed payment.
            order.setProductPrice(Float.parseFloat(payInfo.getMoney()));
            order.setProductName(payInfo.getProductName());
            order.setExt(payInfo.getExtString());

            // The quantity is fixed at 1, so the parsed money is the price of the whole order.
            order.setProductCnt(1);

            order.setIsStandard(1);
            order.setProductDesc(payInfo.getProductDesc());
            order.setProductId(payInfo.getProductId());

			HuoUnionPay.getInstance().pay(order);
		} catch (Exception e) {
			showLog("创建订单信息出错,msg:" + e.getMessage());
			SYSDK.getInstance().getCallBack().pay(CallBack.CODE_FAILURE, payInfo.getOrderId(), payInfo.getCpOrderId());
		}
	}

	@Override
	public void showFloatWindow(Activity activity) {
		showLog("显示悬浮窗");
		HuoUnionUser.getInstance().showFloatButton();
	}

	@Override
	public void submitRoleInfo(SYRoleInfo roleInfo, Activity activity) {
		try {
			showLog("角色信息：" + roleInfo.toString());
			userInfo = new HuoUnionUserInfo();
			// Every submission is sent with event "1", whatever stage the role is at.
			userInfo.setEvent("1");
			userInfo.setServerId(roleInfo.getServerId());
			userInfo.setServerName(roleInfo.getServerName());
			// The role create time is sent as online time. This parse and the level and vip parses
			// throw on non-numeric strings, and the catch then reports failure to the game.
			userInfo.setOnlineTime(Long.parseLong(roleInfo.getRoleCreateTime()));
			userInfo.setRoleId(roleInfo.getRoleId());
			userInfo.setRoleName(roleInfo.getRoleName());
			userInfo.setRoleLevel(Integer.parseInt(roleInfo.getRoleLevel()));
			userInfo.setRoleVip(Integer.parseInt(roleInfo.getVip()));
			HuoUnionUser.getInstance().submitRoleEvent(userInfo);
		} catch (Exception e) {
			showLog("创建角色信息失败,msg:" + e.getMessage());
			SYSDK.getInstance().getCallBack().submitRoleInfo("创建角色信息失败", CallBack.CODE_FAILURE);
		}
	}

	@Override
	public void switchAccount(Activity activity) {
		showLog("switchAccount");
		// Uses the channel's own switch-login flow instead of a logout followed by a login.
		HuoUnionUser.getInstance().switchLogin();
	}
}
