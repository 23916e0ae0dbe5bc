/*
 * Puts one channel SDK and five ad-attribution plug-ins behind a single singleton. onAppCreate
 * must run first: it reads back-end URLs and channel settings from XML assets, builds the
 * container by reflection and registers the plug-ins. Server id, login and pay each post a form
 * through JuHeWebAction and continue only when the JSON answer has code 0. Login and pay also need
 * doJuHeSetNewParams first, because appId, packageId and appSecret go into their fields and
 * shaEncrypt signatures. currentActivity, refreshed by server id, init, onCreate and onResume, is
 * the Activity later UI-thread calls and plug-in events use.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnGetServerIdCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.IMedia;
import com.gartavia.toufang.JuHeSDKTouFangMedia_BaiDu;
import com.gartavia.toufang.JuHeSDKTouFangMedia_GuangDianTong;
import com.gartavia.toufang.JuHeSDKTouFangMedia_JinRiTouTiao;
import com.gartavia.toufang.JuHeSDKTouFangMedia_KuaiShou;
import com.gartavia.toufang.JuHeSDKTouFangMedia_UC;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The aggregator: loads the channel container named in channel_config.xml and the ad plug-ins, and
 * runs each of the game's calls through them, with the aggregator's back end (juhe_config.xml
 * JuHe_Server_Url) in between for the server id, the login and the orders.
 */
public class JuHeSdk {
	/**
	 * Created on the first getInstance call. The method is synchronized, so concurrent first calls
	 * still produce one instance.
	 */
	private static JuHeSdk instance;

	/**
	 * Null until doGetJuHeServerId, doJuHeInit, onCreate or onResume has run. Logout and game-data
	 * calls need it to reach the UI thread.
	 */
	private Activity currentActivity;
	/**
	 * Null when no class matched Channel_Name; the reflection error is only logged.
	 */
	private IContainer container;
	/**
	 * Filled in a fixed order by onAppCreate, and every plug-in event walks it in that order.
	 */
	private final List<IMedia> medias = new ArrayList<IMedia>();
	/** The channel may answer init more than once; the plug-ins are inited on the first. */
	private boolean mediasInited;
	private OnBoxOpenListener boxOpenListener;

	private String serverUrl;
	private String channelId;
	/**
	 * Empty until doGetJuHeServerId succeeds. Init reports whatever it holds at that moment, so an
	 * init answered before the server-id reply gives {"serverid":""}.
	 */
	private String serverId = "";
	/**
	 * These three are set only through doJuHeSetNewParams. form sends a null as an empty field,
	 * but string concatenation puts "null" into the signature text.
	 */
	private String packageId;
	private String appId;
	private String appSecret;

	public static synchronized JuHeSdk getInstance() {
		if (instance == null) {
			instance = new JuHeSdk();
		}
		return instance;
	}

	/**
	 * From Application.onCreate, before any other call: reads the settings, loads the container and
	 * the plug-ins and gives each plug-in the Application.
	 */
	public void onAppCreate(Application app) {
		// All settings come from XML assets. The ad-server URL is stored in a static field of
		// JuHeConstants rather than in this object.
		serverUrl = JuHeXmlTools.readXmlMsg(app, "juhe_config.xml", "JuHe_Server_Url");
		JuHeConstants.SJJH_NEW_AD_SERVER_URL = JuHeXmlTools.readXmlMsg(app, "juhe_config.xml", "JuHe_AD_Server_Url");
		channelId = JuHeXmlTools.readXmlMsg(app, "channel_config.xml", "Channel_Id");
		String channel = JuHeXmlTools.readXmlMsg(app, "channel_config.xml", "Channel_Name");
		try {
			// For example, Channel_Name "Abc" loads com.gartavia.container.JuHeSdkContainer_Abc
			// through its no-argument constructor. Any failure leaves container null, and every
			// container call then fails.
			container = (IContainer) Class.forName("com.gartavia.container.JuHeSdkContainer_" + channel).newInstance();
		} catch (Exception e) {
			Log.e("kxd", "no container for channel " + channel, e);
		}
		// Clearing the list and resetting the flag make a repeated onAppCreate start over instead
		// of doubling the plug-ins.
		medias.clear();
		mediasInited = false;
		medias.add(new JuHeSDKTouFangMedia_BaiDu());
		medias.add(new JuHeSDKTouFangMedia_GuangDianTong());
		medias.add(new JuHeSDKTouFangMedia_JinRiTouTiao());
		medias.add(new JuHeSDKTouFangMedia_KuaiShou());
		medias.add(new JuHeSDKTouFangMedia_UC());
		// This is only the Application-level init. The Activity-level initTouFangSDK waits for the
		// first successful channel init.
		for (IMedia media : medias) {
			media.initTouFangSDKInApplication(app);
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
		// The box check runs only here, at registration, against currentActivity's launch intent.
		// If no Activity has been recorded yet, the listener is stored but never called.
		this.boxOpenListener = listener;
		// A game box starts the game's activity with this extra set to true.
		if (listener != null && currentActivity != null
				&& currentActivity.getIntent().getBooleanExtra("is_open_from_box", false)) {
			listener.openFromBox();
		}
	}

	/** Asks the back end for this app's server id. */
	public void doGetJuHeServerId(Activity activity, final OnGetServerIdCallBack cb) {
		currentActivity = activity;
		// app_id and package_id come from juhe_config.xml here, not from doJuHeSetNewParams as
		// they do in login and pay.
		String data = form("app_id", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"),
				"package_id", JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"));
		JuHeWebAction.getInstance().doPostAction(serverUrl + "server_id", data, new JuHeWebResult() {
			@Override
			public void result(String result) {
				JSONObject json = parse(result);
				// The -1 default makes a missing code, an empty answer or a failed request count
				// as failure. Failures are only logged, and cb is never called.
				if (json.optInt("code", -1) != 0) {
					Log.d("kxd", "get server id failed: " + result);
					return;
				}
				// Kept so that later init answers can report it.
				serverId = json.optJSONObject("data").optString("server_id");
				cb.onGetServerIdSuccess(serverId, json.optString("msg"));
			}
		});
	}

	/** Inits the container; on its success answers with the server id and inits the plug-ins. */
	public void doJuHeInit(final Activity activity, final OnInitCallBack icb) {
		currentActivity = activity;
		// The Activity given here is also captured for the plug-in init, which may run long after
		// this call returns.
		container.doChannelInit(activity, new OnInitCallBack() {
			@Override
			public void onInitSuccess(JSONObject info) {
				JSONObject json = new JSONObject();
				try {
					// The game's info holds only "serverid"; whatever the container reported in
					// its own info is dropped.
					json.put("serverid", serverId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				icb.onInitSuccess(json);
				// Every init success answers the game, but the plug-ins get initTouFangSDK only on
				// the first success after onAppCreate.
				if (mediasInited) {
					return;
				}
				mediasInited = true;
				for (IMedia media : medias) {
					media.initTouFangSDK(activity, filter(media));
				}
			}

			@Override
			public void onInitFailed(String code, String msg, String arg2) {
				icb.onInitFailed(code, msg, arg2);
			}
		});
	}

	/**
	 * Must precede doJuHeLogin and doJuHePay, since these three values go into their form fields
	 * and signatures.
	 */
	public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
		this.packageId = packageId;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/**
	 * The channel's login, then the back end turns the channel user into the aggregator's user; the
	 * plug-ins then hear register and login.
	 */
	public void doJuHeLogin(final OnLoginCallBack lcb) {
		container.doChannelLogin(new OnChannelLoginCallback() {
			@Override
			public void onLoginSuccess(final ChannelUserInfo cui) {
				// The signature input is appId, channel user id, channel token and appSecret
				// joined with no separator. For example "a1", "u9", "t7" and "s" give the text
				// "a1u9t7s". appSecret itself is never sent.
				String data = form("app_id", appId, "package_id", packageId, "channel_id", channelId,
						"channel_userid", cui.getChannel_userid(), "channel_token", cui.getChannel_token(),
						"sign", JuHeSHA256.shaEncrypt(appId + cui.getChannel_userid() + cui.getChannel_token() + appSecret));
				JuHeWebAction.getInstance().doPostAction(serverUrl + "login", data, new JuHeWebResult() {
					@Override
					public void result(String result) {
						JSONObject json = parse(result);
						if (json.optInt("code", -1) != 0) {
							// The code is a string taken from the answer, or "-1" when absent, and
							// arg2 is always "-1" on this path.
							lcb.onLoginFailed(json.optString("code", "-1"), json.optString("msg", "juhe login failed"), "-1");
							return;
						}
						JSONObject user = json.optJSONObject("data");
						// Fills the shared JuHeUserInfo singleton; doJuHePay and
						// doJuHeSubmitGameData later read the user id and token from it.
						JuHeUserInfo info = JuHeUserInfo.getInstance();
						info.setJuhe_userid(user.optString("juhe_userid"));
						info.setJuhe_token(user.optString("juhe_token"));
						info.setChannel_userid(cui.getChannel_userid());
						info.setChannel_id(channelId);
						lcb.onLoginSuccess(info);
						// Each plug-in hears register and then login on every successful login,
						// not only the first.
						for (IMedia media : medias) {
							media.register(currentActivity, info.getJuhe_userid(), filter(media));
							media.login(currentActivity, info.getJuhe_userid());
						}
					}
				});
			}

			@Override
			public void onLoginFailed(String code, String msg, String arg2) {
				lcb.onLoginFailed(code, msg, arg2);
			}

			@Override
			public void onLogoutSuccess(String msg) {
				// A logout the channel reports after login reaches the game through this same lcb.
				lcb.onLogoutSuccess(msg);
			}
		});
	}

	/** An order from the back end, then the channel's pay; a paid order reaches the plug-ins. */
	public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {
		// Relies on a successful doJuHeLogin having filled the singleton's user id and token.
		final JuHeUserInfo user = JuHeUserInfo.getInstance();
		// The signature is appId, juhe user id, cp order id, price and appSecret joined with no
		// separator. price is the same string sent in the "price" field.
		String data = form("app_id", appId, "package_id", packageId, "juhe_userid", user.getJuhe_userid(),
				"juhe_token", user.getJuhe_token(), "cp_order_id", payInfo.getCpOrderId(),
				"product_id", payInfo.getProductId(), "product_name", payInfo.getProductName(),
				"price", payInfo.getProductPrice(), "server_id", payInfo.getServerId(), "role_id", payInfo.getRoleId(),
				"sign", JuHeSHA256.shaEncrypt(appId + user.getJuhe_userid() + payInfo.getCpOrderId() + payInfo.getProductPrice() + appSecret));
		JuHeWebAction.getInstance().doPostAction(serverUrl + "order", data, new JuHeWebResult() {
			@Override
			public void result(String result) {
				JSONObject json = parse(result);
				if (json.optInt("code", -1) != 0) {
					// arg2 is empty here, unlike the "-1" on the login failure path.
					pcb.onPayFailed(json.optString("code", "-1"), json.optString("msg", "juhe order failed"), "");
					return;
				}
				// The back end's order id is stored on the caller's JuHePayInfo before the channel
				// pay, so the container and the plug-ins both see it.
				payInfo.setJuHeOrderId(json.optJSONObject("data").optString("order_id"));
				container.doChannelPay(payInfo, new OnPayCallBack() {
					@Override
					public void onPaySuccess(String msg) {
						pcb.onPaySuccess(msg);
						// Plug-ins hear only about paid orders, with the price string and the
						// aggregator order id.
						for (IMedia media : medias) {
							media.pay(currentActivity, user.getJuhe_userid(), payInfo.getProductName(), payInfo.getProductId(),
									payInfo.getProductPrice(), payInfo.getJuHeOrderId());
						}
					}

					@Override
					public void onPayFailed(String code, String msg, String arg2) {
						pcb.onPayFailed(code, msg, arg2);
					}
				});
			}
		});
	}

	public void doJuHeLogout(final OnLogoutCallBack logoutcb) {
		// Needs currentActivity. The container's logout then runs on the UI thread whichever
		// thread the game calls from.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container.doChannelLogout(logoutcb);
			}
		});
	}

	/** Role events reach the container and the plug-ins (create, level-up, login). */
	public void doJuHeSubmitGameData(final JuHeGameData data, final String eventType) {
		// The container and then each plug-in are called together on the UI thread, in list order.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container.doChannelSubmitGameData(data, eventType);
				String user = JuHeUserInfo.getInstance().getJuhe_userid();
				for (IMedia media : medias) {
					// An event type other than these three reaches the container but no plug-in.
					// Only role login gives a plug-in a filter callback.
					if (JuHeConstants.JUHE_DATA_CREATE_ROLE.equals(eventType)) {
						media.roleCreate(currentActivity, user, data.getRoleId(), data.getRoleName(), data.getServerId(),
								data.getServerName(), data.getRoleLevel());
					} else if (JuHeConstants.JUHE_DATA_ROLE_LEVELUP.equals(eventType)) {
						media.roleLevelup(currentActivity, user, data.getRoleId(), data.getRoleName(), data.getServerId(),
								data.getServerName(), data.getRoleLevel());
					} else if (JuHeConstants.JUHE_DATA_ROLE_LOGIN.equals(eventType)) {
						media.roleLogin(currentActivity, user, data.getRoleId(), data.getRoleName(), data.getServerId(),
								data.getServerName(), data.getRoleLevel(), filter(media));
					}
				}
			}
		});
	}

	/**
	 * Forwarded directly on the caller's thread, unlike logout and game data.
	 */
	public void doJuHeAppExit(OnAppExitCallBack exit) {
		container.doChannelAppExit(exit);
	}

	public void onCreate(Activity activity) {
		// onCreate and onResume both refresh currentActivity, so later calls use the Activity in
		// front.
		currentActivity = activity;
		container.onCreate(activity);
	}

	public void onStart(Activity activity) {
		container.onStart(activity);
	}

	public void onRestart(Activity activity) {
		container.onRestart(activity);
	}

	public void onResume(Activity activity) {
		currentActivity = activity;
		container.onResume(activity);
		// Plug-ins get only resume, pause, destroy and permission results; start, restart, stop,
		// new intents and activity results go to the container alone.
		for (IMedia media : medias) {
			media.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		container.onPause(activity);
		for (IMedia media : medias) {
			media.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		container.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		container.onDestroy(activity);
		for (IMedia media : medias) {
			media.onDestroy(activity);
		}
	}

	public void onNewIntent(Intent intent) {
		container.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		container.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		container.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (IMedia media : medias) {
			media.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/** Logs each plug-in's answer (0 = reported, 1 = not). */
	private static FilterCallBack filter(final IMedia media) {
		return new FilterCallBack() {
			@Override
			public void filterResult(int result) {
				Log.d("toufang", media.getClass().getSimpleName() + " filterResult = " + result);
			}
		};
	}

	/** The back end's JSON answer; empty (no code) when there was none. */
	private static JSONObject parse(String result) {
		// A null or malformed answer yields an empty object, so optInt("code", -1) sees -1 and the
		// caller takes its failure path.
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * Takes alternating key and value arguments. For example, form("a","x y","b",null) gives
	 * "a=x+y&b=". Keys are not encoded, and an odd argument count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static String form(String... kv) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
