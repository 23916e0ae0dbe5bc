/*
 * Connects the game's channel container interface to SIMGameSDK. doChannelInit reads the
 * orientation flag and app key from XML config, starts the SDK and registers its switch-account
 * and back-to-login listeners. doChannelLogin keeps the SDK login token for later payments. Pay
 * and role reports pass the game's data on to the SDK. The activity must be set by onCreate or
 * doChannelInit before login, logout, pay or exit use it, and pay sends an empty token unless a
 * login has succeeded first. Android lifecycle, permission, intent and activity-result events are
 * passed straight on to the SDK.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.util.Date;
import java.util.HashMap;

public class JuHeSdkContainer_SiMo implements IContainer {

	/**
	 * Set by doChannelInit: true unless JuHe_Landscape in juhe_config.xml reads exactly "false",
	 * so "False" or an empty value also gives true.
	 */
	private boolean isLandScape = false;
	
	/**
	 * Stored by doChannelLogin; the listeners registered in doChannelInit report a logout through
	 * whichever login callback was stored last.
	 */
	private OnChannelLoginCallback lcb;
	/**
	 * Set by onCreate and again by doChannelInit; handed to every SDK call that needs an Activity.
	 */
	private Activity activity;
	private OnInitCallBack icb;
	
	private String appid_SiMo;
	private String appkey_SiMo;
	private String package_id;
	private String accesstokenString;
	private OnPayCallBack pcb;
	
	private String userid_SiMo;
	
	private JuHePayInfo payInfo;
	
	/**
	 * Empty until a login succeeds, then the SDK's login_token; doChannelPay sends it as the
	 * access token.
	 */
	private String token = "";
	
	@Override
	public void doChannelAppExit(final OnAppExitCallBack exit) {
		// On success the game's exit callback runs, then the activity is finished and the process
		// killed. A failed exit leaves the game running without notifying the caller.
		SIMGameSDK.getInstance().exit(activity, new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				exit.ChannelSDKExit();
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			
			@Override
			public void onFail(int code, String message) {
				
			}
		});
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd", "do SiMo HideFloat");
	}

	@Override
	public void doChannelInit(Activity activity, final OnInitCallBack icb) {
		this.activity = activity;
		this.icb = icb;
		Log.d("kxd", "do SiMo init");
		// The config is read through JuHeSdk's current activity, not the activity passed in.
		if (JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml",
				"JuHe_Landscape").equals("false")) {
			isLandScape = false;
		} else {
			isLandScape = true;
		}
		// The key from channel_config.xml goes unchanged into initSDK.
		appkey_SiMo = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "channel_config.xml",
				"Channel_SiMo_APPKEY");
		
		SIMGameSDK.getInstance().initSDK(activity, appkey_SiMo, new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				icb.onInitSuccess(null);
			}
			
			@Override
			public void onFail(int code, String message) {
				// The SDK error code is turned into a string by concatenation, so -1 becomes "-1";
				// the SDK message is replaced by a fixed text.
				icb.onInitFailed(code + "", "channel SiMosdk init failed", "");
			}
		});
		
		// A switch-account done inside the SDK reaches the game as a logout on the login callback,
		// so the game can return to its login flow.
		SIMGameSDK.getInstance().setSwitchAccountListener(new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				Log.d("kxd", "do SiMo SwitchAccount Success");
				lcb.onLogoutSuccess("channel SiMosdk logout");
			}
			
			@Override
			public void onFail(int code, String message) {
				Log.d("kxd", "do SiMo SwitchAccount Fail");
			}
		});
		
		// Back-to-login is handled like switch-account: success becomes a logout on the login
		// callback.
		SIMGameSDK.getInstance().setBackToLoginListener(new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				Log.d("kxd", "do SiMo BackToLogin Success");
				lcb.onLogoutSuccess("channel SiMosdk logout");
			}
			
			@Override
			public void onFail(int code, String message) {
				Log.d("kxd", "do SiMo BackToLogin Fail");
			}
		});
	}

	@Override
	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		this.lcb = lcb;
		Log.d("kxd", "do SiMo login");
		SIMGameSDK.getInstance().login(activity, new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				// Kept in the field so that a later doChannelPay can send it.
				token = bundle.getString("login_token");
				ChannelUserInfo cui = new ChannelUserInfo();
				// The bundle's "appid" becomes the device id, and "cchid" fills both the user id
				// and the user name.
				cui.setChannel_deviceid(bundle.getString("appid"));
				cui.setChannel_token(token);
				cui.setChannel_userid(bundle.getString("cchid"));
				cui.setChannel_username(bundle.getString("cchid"));
				lcb.onLoginSuccess(cui);
			}
			
			@Override
			public void onFail(int code, String message) {
				// The code becomes a string as in init, and the third argument is always "-1".
				lcb.onLoginFailed(code + "", "channel SiMosdk login failed", "-1");
			}
		});
	}

	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do SiMo logout");
		// Logout is done through the SDK's changeAccount, as in doChannelSwitchAccount; only
		// success reaches logoutcb, and a failure is not passed on.
		SIMGameSDK.getInstance().changeAccount(activity, new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				logoutcb.onLogoutSuccess("channel SiMosdk logout");
			}
			
			@Override
			public void onFail(int code, String message) {
				
			}
		});
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
		Log.d("kxd", "do SiMo Pay");
		// Both arguments are kept in fields; the SDK listener below uses the parameter pcb.
		this.payInfo = payInfo;
		this.pcb = pcb;

		MPayInfo info = new MPayInfo();
		// Float.parseFloat and Integer.parseInt throw NumberFormatException for text they cannot
		// parse: a price of "6.00" gives 6.0f, but a role level of "10.5" throws before the SDK is
		// called.
		info.setDmoney(Float.parseFloat(payInfo.getProductPrice())); // 充值金额
		info.setDoid(payInfo.getJuHeOrderId()); // 订单号
		info.setDrid(payInfo.getRoleId()); // 角色唯一id
		info.setDrname(payInfo.getRoleName()); // 角色名称
		info.setDrlevel(Integer.parseInt(payInfo.getRoleLevel())); // 角色等级
		info.setDsid(payInfo.getServerId()); // 所属区服id
		info.setDsname(payInfo.getServerName()); // 所属区服名称
		info.setProductName(payInfo.getProductName()); // 商品名称
		info.setRoleType(""); // 角色类型
		info.setRoleGender(""); // 角色性别
		info.setPartyId(""); // 所属工会id
		info.setPartyName(""); // 所属工会名称
		info.setPartyRank(""); // 所属工会等级

		info.setProductNum(1); // 商品数量
		info.setProductId(payInfo.getProductId()); // 道具id
		info.setProductDesc(payInfo.getProductDesc()); // 商品描述
		// The JuHe order id goes both into the order id and into the extension field.
		info.setDext(payInfo.getJuHeOrderId()); // 拓展字段
		// Empty when no login has succeeded in this process.
		info.setAccess_token(token);
		SIMGameSDK.getInstance().pay(activity, info, new SIMResultListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						pcb.onPaySuccess("success");
					}

					@Override
					public void onFail(int code, String message) {
						pcb.onPayFailed(code + "", "channel SiMosdk pay failed", "");
					}
				});
	}

	@Override
	public void doChannelShiMing(int state, OnShiMingCallBack back) {
		Log.d("kxd", "SiMo doChannelShiMing");
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do SiMo ShowFloat");
	}

	@Override
	public void doChannelShowFloat(Activity activity) {
	}

	@Override
	public void doChannelShowGameCenter() {
	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gamedata, String eventType) {
		Log.d("kxd", "do SiMo SubmitGameData " + eventType);
		
		// Current time in whole seconds, from integer division of milliseconds by 1000: 12345678
		// ms gives "12345".
		String timeCreate = String.valueOf((new Date()).getTime() / 1000);
		// equals is called on eventType, so a null eventType throws; event types other than the
		// three checked submit nothing.
		if (eventType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			Log.d("kxd", "do SiMo SubmitGameData CREATE_ROLE = " + timeCreate);
			HashMap<String, String> role = new HashMap<String, String>();
			role.put("roleId", gamedata.getRoleId());			//游戏中:角色唯一Id
			role.put("roleName", gamedata.getRoleName()); 		//角色名
			role.put("roleLevel", gamedata.getRoleLevel());		//当前等级
			role.put("serverId", gamedata.getServerId());		//游戏中:区服唯一Id
			role.put("serverName", gamedata.getServerName());	//区服名
			// Balance and vip are always "0"; a new role sends -1 as its level-up time.
			role.put("balance", "0");							//当前金币余额
			role.put("vip", "0");								//当前vip等级
			role.put("partyName", "无");						//当前公会名称
			role.put("extra", "");								//扩展字段
			role.put("timeCreate", timeCreate);					//角色创建的时间（注意单位秒）
			role.put("timeLevelUp", "-1");						//角色等级提升的时间（注意单位秒）
			SIMGameSDK.getInstance().createRoleInfo(role);
		} else if (eventType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			HashMap<String, String> role = new HashMap<String, String>();
			role.put("roleId", gamedata.getRoleId());			//游戏中:角色唯一Id
			role.put("roleName", gamedata.getRoleName()); 		//角色名
			role.put("roleLevel", gamedata.getRoleLevel());		//当前等级
			role.put("serverId", gamedata.getServerId());		//游戏中:区服唯一Id
			role.put("serverName", gamedata.getServerName());	//区服名
			role.put("balance", "0");							//当前金币余额
			role.put("vip", "0");								//当前vip等级
			role.put("partyName", "");							//当前公会名称
			role.put("extra", "");								//扩展字段
			role.put("timeCreate", timeCreate);					//角色创建的时间（注意单位秒）
			role.put("timeLevelUp", timeCreate);				//角色等级提升的时间（注意单位秒）
			SIMGameSDK.getInstance().upgradeRoleInfo(role);
		} else if (eventType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			HashMap<String, String> role = new HashMap<String, String>();
			role.put("roleId", gamedata.getRoleId());			//游戏中:角色唯一Id
			role.put("roleName", gamedata.getRoleName()); 		//角色名
			role.put("roleLevel", gamedata.getRoleLevel());		//当前等级
			role.put("serverId", gamedata.getServerId());		//游戏中:区服唯一Id
			role.put("serverName", gamedata.getServerName());	//区服名
			role.put("balance", "0");							//当前金币余额
			role.put("vip", "0");								//当前vip等级
			role.put("partyName", "");							//当前公会名称
			role.put("extra", "");								//扩展字段
			role.put("timeCreate", timeCreate);					//角色创建的时间（注意单位秒）
			role.put("timeLevelUp", timeCreate);				//角色等级提升的时间（注意单位秒）
			SIMGameSDK.getInstance().enterGameInfo(role);
		}
	}

	@Override
	public void doChannelSwitchAccount(final OnLogoutCallBack logoutcb) {
		// Same changeAccount call as doChannelLogout; only success is reported.
		SIMGameSDK.getInstance().changeAccount(activity, new SIMResultListener() {
			
			@Override
			public void onSuccess(Bundle bundle) {
				logoutcb.onLogoutSuccess("channel SiMosdk logout");
			}
			
			@Override
			public void onFail(int code, String message) {
				
			}
		});
	}

	@Override
	public String getChannelSdkVersion() {
		// A fixed string that is not queried from the SDK.
		return "2.2.0";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results on so the SDK can finish flows that it started in other activities.
		SIMGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(Activity activity) {
	}

	@Override
	public void onCreate(Activity activity) {
		// Lets exit and login work with this activity before doChannelInit runs; doChannelInit
		// overwrites it.
		this.activity = activity;
	}

	/**
	 * This and the other lifecycle methods pass each event straight to the SDK singleton.
	 */
	@Override
	public void onDestroy(Activity activity) {
		SIMGameSDK.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		SIMGameSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		SIMGameSDK.getInstance().onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SIMGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart(Activity activity) {
		SIMGameSDK.getInstance().onRestart();
	}

	@Override
	public void onResume(Activity activity) {
		SIMGameSDK.getInstance().onResume();
	}

	@Override
	public void onStart(Activity activity) {
		SIMGameSDK.getInstance().onStart();
	}

	@Override
	public void onStop(Activity activity) {
		SIMGameSDK.getInstance().onStop();
	}
}
