/*
 * Hosts an H5 game in a WebView and bridges its JavaScript calls to JuHeSdk for init, login,
 * payment, role reporting and logout. onCreate asks the SDK for a server id, loads the game
 * config, then builds the WebView (kept invisible) and starts SDK init; a successful init sets
 * isInitSuccess and shows the page. The page calls the @JavascriptInterface methods, and results
 * go back by loading javascript: URLs that call setInitInfo or setLoginInfo. isInitSuccess,
 * juhe_type, isOpenFromBox and the role fields are shared between SDK callbacks, the JS bridge
 * thread and the UI thread. sendRoleInfo must run before recharge, or the payment carries empty
 * role data.
 */
package com.elrebex.h5main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.webkit.WebViewAssetLoader;

import com.bridatia.sm.BuildConfig;
import com.elrebex.cache.CacheManager;
import com.elrebex.cache.CustomPathHandler;
import com.elrebex.utils.H5GamesUtils;
import com.elrebex.utils.LogUtil;
import com.elrebex.web.EngineWebSetting;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnGetServerIdCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameActivity extends Activity {

	private Activity activity;

	AudioManager audioManager;
	AudioManager.OnAudioFocusChangeListener listener;

	/**
	 * Written by the SDK init callback and read in a loop by the polling thread that init starts;
	 * volatile lets that loop see the write.
	 */
	private volatile boolean isInitSuccess;
	private Timer initTimer;
	private int initProcess;

	/**
	 * Filled from the init result and sent to the page in both the init and login payloads.
	 */
	private String juhe_type = "";
	/**
	 * These role fields start empty and are set only by sendRoleInfo; recharge copies them into
	 * every payment.
	 */
	private String roleid = "";
	private String rolename = "";
	private String serverid = "";
	private String servername = "";
	private String rolelevel = "";

	/**
	 * Success marks init done and shows the WebView. Failure shows a dialog whose retry button
	 * calls this method again, so the user can retry any number of times.
	 */
	private void doSdkInit() {
		JuHeSdk.getInstance().doJuHeInit(activity, new OnInitCallBack() {
			@Override
			public void onInitSuccess(JSONObject info) {
				Log.d("h5game", "onInitSuccess , info = " + info);
				isInitSuccess = true;
				// The value is taken from the "serverid" key of the init result; optString gives
				// an empty string if that key is missing.
				juhe_type = info.optString("serverid");
				Log.d("h5game", "juhe_type === " + juhe_type);

				// View changes must happen on the UI thread. mWebView is set here because onCreate
				// calls initWebView before doSdkInit.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideInitProcessBar();
						mWebView.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onInitFailed(String code, String msg, String arg2) {
				hideInitProcessBar();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle("提示");
						builder.setMessage("初始化失败！");
						builder.setPositiveButton("重试",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										doSdkInit();
									}
								});
						// 设置dialog 为可取消的 true
						builder.setCancelable(true);
						// The dialog is cancelable; if it is dismissed, no retry happens and the
						// WebView stays invisible.
						builder.show();
					}
				});
			}
		});
	}

	/**
	 * Everything runs on the UI thread. If init has not succeeded, the login request is dropped
	 * with only a log line, and the page gets no reply.
	 */
	private void doSdkLogin() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInitSuccess) {
					Log.d("h5game", "初始化未成功");
					return;
				}
				final String juhe_appid = JuHeXmlTools.readXmlMsg(activity,
						"juhe_config.xml", "JuHe_AppId");
				// Package id, app id and secret are read from juhe_config.xml and passed to the
				// SDK before every login attempt; the app id is also kept for the payload.
				JuHeSdk.getInstance().doJuHeSetNewParams(
						JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml",
								"JuHe_Package_Id"),
						JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml",
								"JuHe_AppId"),
						JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml",
								"JuHe_AppSecret"));

				JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
					@Override
					public void onLoginSuccess(JuHeUserInfo juheUserInfo) {
						final JSONObject userJson = new JSONObject();
						try {
							userJson.put("juhe_user_id",
									juheUserInfo.getJuhe_userid());
							userJson.put("channel_uid",
									juheUserInfo.getChannel_userid());
							userJson.put("juhe_token",
									juheUserInfo.getJuhe_token());
							userJson.put("package_id",
									JuHeUtils.getPackageId(activity));
							userJson.put("type", juhe_type);
							userJson.put("app_id", juhe_appid);
							userJson.put("game_id", H5GamesUtils.Game_ID);
							userJson.put("channelId",
									juheUserInfo.getChannel_id());
							userJson.put("channel",
									H5GamesUtils.Game_Channel_Type);
							userJson.put("bundle_id",
									JuHeUtils.getBundleId(activity));
							// This is true only if the box-open listener fired before this login.
							userJson.put("is_open_from_box", isOpenFromBox);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// JSONObject.toString yields a JSON literal, which is also a valid
								// JavaScript object literal, so loadUrl runs setLoginInfo with it
								// as the argument in the current page.
								String loginStr = "javascript:setLoginInfo("
										+ userJson + ")";
								Log.d("h5game", "loginStr = " + loginStr);
								mWebView.loadUrl(loginStr);
							}
						});
					}

					@Override
					public void onLoginFailed(String code, String msg,
							String arg2) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								builder.setTitle("提示");
								builder.setMessage("登录失败！" + msg);
								builder.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The retry runs the whole login path again,
												// including the init check and the re-read of the
												// config values.
												doSdkLogin();
											}
										});
								// 设置dialog 为可取消的 true
								builder.setCancelable(true);
								builder.show();
							}
						});
					}

					@Override
					public void onLogoutSuccess(String msg) {
						Log.d("h5game", "onLogoutSuccess = 1");
						// A logout reported through the login callback reloads the game page, just
						// as the logout bridge method does.
						mWebView.reload();
					}
				});
			}
		});
	}

	private TextView game_tv_loading1, game_tv_loading2;
	private ImageView game_iv_logo;

	private ProgressBar myProgressBar;

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// The asset loader only answers URLs on URL_DOMAIN under RESOURCE_PATH, with http allowed
		// as well as https; those requests are served by CustomPathHandler.
		final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
				.setHttpAllowed(true)
				.setDomain(H5GamesUtils.URL_DOMAIN)
				.addPathHandler(H5GamesUtils.RESOURCE_PATH,
						new CustomPathHandler(activity)).build();
		mWebView = (WebView) findViewById(this.getResources().getIdentifier(
				"forum_context", "id", this.getPackageName()));
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("h5game", "setWebViewClient onPageFinished url = " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("h5game",
						"setWebViewClient shouldOverrideUrlLoading url = "
								+ url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			// Runs for every request the page makes, off the UI thread. Matching resource URLs are
			// rewritten to a hashed cache path and offered to the asset loader; anything it does
			// not answer falls through to the default network load.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				LogUtil.i("shouldInterceptRequest--->" + request.getUrl());
				String localUrl = request.getUrl().toString();
				// The resource prefix is stripped, so the key is built from the relative path
				// only.
				if (localUrl.contains(H5GamesUtils.RESOURCE_PATH)) {
					localUrl = localUrl.replaceFirst(H5GamesUtils.getResourcePrefix(), "");
					String suffix = H5GamesUtils.md5(localUrl);
					// The hash is split into a two-character folder plus the full hash; for
					// example "3fa9c1" becomes "3f/3fa9c1". A result of two characters or fewer
					// skips local handling.
					if (suffix.length() > 2) {
						suffix = suffix.substring(0, 2) + File.separator + suffix;
					} else {
						return super.shouldInterceptRequest(view, request);
					}
					// The map entry goes from the hashed path to the original relative path and is
					// written before the asset loader is asked for the rewritten URL.
					CacheManager.getInstance().put(suffix, localUrl);
					Uri url = Uri.parse(H5GamesUtils.getResourcePrefix() + "cache/" + suffix);
					// A null response means the loader did not answer this URL, and the request
					// goes to the network.
					WebResourceResponse response = assetLoader.shouldInterceptRequest(url);
					if (response != null) {
						LogUtil.i("\n 拦截资源:" + request.getUrl() + "\n 编码后地址:" + url.toString());
						return response;
					}
				}
				return super.shouldInterceptRequest(view, request);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress == 100) {
					Log.d("h5game", "网页加载完成" + newProgress);
				} else if (newProgress == 0) {
					Log.d("h5game", "开始加载" + newProgress);
				} else {
					Log.d("h5game", "加载中" + newProgress);
				}
			}

		});
		// Remote debugging of page contents is on only in debug builds.
		WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

		// This exposes the @JavascriptInterface methods to the page as window.android. They run on
		// a WebView background thread, which is why they post UI work through runOnUiThread.
		mWebView.addJavascriptInterface(activity, "android");
		mWebView.setBackgroundResource(this.getResources().getIdentifier(
				"webview_bg", "drawable", this.getPackageName()));
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// The page stays hidden until SDK init succeeds; the init success callback makes it
		// visible.
		mWebView.setVisibility(View.INVISIBLE);// 初始化成功后才显示该页面
		EngineWebSetting.instance().doWebSettings(mWebView);
		// A timestamp parameter makes each launch URL different. Because "&" is appended, GAME_URL
		// must already contain a query string.
		mWebView.loadUrl(H5GamesUtils.GAME_URL
				+ "&time=" + System.currentTimeMillis());
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread.
	 */
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 隐藏虚拟按键
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			// Covers API levels 12 to 18.
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// for new api versions.
			View decorView = getWindow().getDecorView();
			// From KitKat on, immersive mode hides the navigation and status bars while the layout
			// stays full size. This is reapplied in onResume and after the exit dialog, because
			// both bring the bars back.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	public void showInitProcessBar() {
	}

	public void hideInitProcessBar() {

	}

	// js调用
	@JavascriptInterface
	public void init(String params) {
		Log.d("h5game", "js ----- init, " + params);

		// A new thread is started for each JS init call. It polls every 500 ms until SDK init
		// succeeds and keeps polling for as long as it has not; an interrupt is only logged, and
		// the loop goes on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (isInitSuccess) {
						break;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				// The reply is built on the UI thread, because loadUrl on the WebView must be
				// called there. It carries juhe_type and device and package data to the page's
				// setInitInfo.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("type", juhe_type);
							jsonObject.put("bundle_id",
									JuHeUtils.getBundleId(activity));
							jsonObject.put("app_version",
									JuHeUtils.getAppVersionCode(activity));
							jsonObject.put("device_id",
									JuHeUtils.getImei(activity));
							jsonObject.put("package_id",
									JuHeUtils.getPackageId(activity));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String initStr = "javascript:setInitInfo(" + jsonObject
								+ ")";
						Log.d("h5game", "initStr = " + initStr);
						mWebView.loadUrl(initStr);
					}
				});
			}
		}).start();
	}

	// js调用
	@JavascriptInterface
	public void login(final String params) {
		Log.d("h5game", "js ----- login, " + params);
		// The params argument is only logged; the login payload is built entirely from SDK data.
		doSdkLogin();
	}

	// js调用
	@JavascriptInterface
	public void openBrowser(final String params) {
		Log.d("h5game", "js ----- openBrowser, " + params);
		try {
			JSONObject json = new JSONObject(params);
			String url = json.optString("url");
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			// Only http and https URLs are opened; anything else, including a missing "url" key,
			// is logged and ignored.
			if (scheme == null || !("http".equalsIgnoreCase(scheme)
					|| "https".equalsIgnoreCase(scheme))) {
				Log.w("h5game", "openBrowser unsupported url = " + url);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			activity.startActivity(intent);
		} catch (JSONException e) {
			// Malformed JSON is rethrown as an unchecked exception on the JS bridge thread.
			throw new RuntimeException(e);
		}
	}

	// js调用
	@JavascriptInterface
	public void recharge(final String params) {
		Log.d("h5game", "js ----- recharge, " + params);
		// The payment is started on the UI thread; any JSON error is only printed, and no payment
		// starts.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(params);
					String out_order_sn = json.optString("game_pay_sn");
					String description = json.optString("product_name");
					String price = json.optString("amount");
					String product_id = json.optString("product_id");
					String sign = json.optString("sign");
					// Everything from the first dot on is dropped, so "6.00" becomes "6" and
					// "12.5" becomes "12"; the integer part is passed as a string.
					if (price.contains(".")) {
						price = price.substring(0, price.indexOf("."));
					}
					Log.d("h5game", "price = " + price);

					JuHePayInfo juHePayInfo = new JuHePayInfo();
					juHePayInfo.setProductName(description);
					juHePayInfo.setProductId(product_id);
					juHePayInfo.setCpOrderId(out_order_sn);
					juHePayInfo.setProductDesc(description);
					juHePayInfo.setProductPrice(price);
					// Quantity is always 1; when the page sends no "ext", the extra field defaults
					// to "0".
					juHePayInfo.setProductNumber("1");
					juHePayInfo.setExtra(json.optString("ext", "0"));
					// Role and server data come from the last sendRoleInfo call and are empty
					// strings if none was made.
					juHePayInfo.setRoleId(roleid);
					juHePayInfo.setRoleName(rolename);
					juHePayInfo.setRoleLevel(rolelevel);
					juHePayInfo.setServerId(serverid);
					juHePayInfo.setServerName(servername);

					JuHeSdk.getInstance().doJuHePay(juHePayInfo,
							new OnPayCallBack() {
								@Override
								public void onPaySuccess(String msg) {
									Log.d("h5game", "h5game pay success , msg = " + msg);
								}

								@Override
								public void onPayFailed(String code,
										String msg, String arg2) {
									Log.d("h5game", "h5game pay failed, errorcode = " + code + ", errorMsg = " + msg);
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// js调用
	@JavascriptInterface
	public void logout(final String params) {
		Log.d("h5game", "js ----- logout, " + params);

		// On success the page reloads; a failed logout is ignored.
		JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
			@Override
			public void onLogoutSuccess(String msg) {
				Log.d("h5game", "onLogoutSuccess = 3");
				mWebView.reload();
			}

			@Override
			public void onLogoutFailed(String msg) {
				
			}
		});
	}

	/**
	 * Set by the SDK box-open listener registered in onCreate and read when the login payload is
	 * built.
	 */
	private boolean isOpenFromBox;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each lifecycle and result callback in this class passes the event on to JuHeSdk after
		// the superclass call.
		JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// 设置全屏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置图片格式，效果为背景透明

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// requestFeature is only accepted before content is set, so the window setup must stay
		// above this call. Layout and view ids are looked up by name at runtime through
		// getIdentifier.
		this.setContentView(this.getResources().getIdentifier("game_main",
				"layout", this.getPackageName()));// 布局

		// 加载中，请稍候。
		myProgressBar = (ProgressBar) findViewById(this.getResources()
				.getIdentifier("game_pb_loading", "id", this.getPackageName()));
		// The loading bar is hidden immediately, and showInitProcessBar does nothing.
		myProgressBar.setVisibility(View.GONE);

		game_iv_logo = (ImageView) findViewById(this.getResources()
				.getIdentifier("game_iv_logo", "id", this.getPackageName()));
		game_tv_loading1 = (TextView) findViewById(this.getResources()
				.getIdentifier("game_tv_loading1", "id", this.getPackageName()));
		game_tv_loading2 = (TextView) findViewById(this.getResources()
				.getIdentifier("game_tv_loading2", "id", this.getPackageName()));

		showInitProcessBar();
		JuHeSdk.getInstance().onCreate(this);
		// This must be registered before login, because the flag it sets is read only when the
		// login payload is built.
		JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {

			@Override
			public void openFromBox() {
				Log.e("kxd", "本次打开游戏是从盒子中启动的");
				isOpenFromBox = true;
			}
		});

		hideBottomUIMenu();

		// WebView setup and SDK init wait for the server id. Until it arrives, mWebView is null
		// and no page is loaded.
		JuHeSdk.getInstance().doGetJuHeServerId(activity,
				new OnGetServerIdCallBack() {

					@Override
					public void onGetServerIdSuccess(String serverId,
							String msg) {
						// If the config fails to load, only a toast is shown; the WebView is never
						// built and init never starts.
						if (H5GamesUtils.initGameConfig(activity.getApplicationContext(), serverId)) {
							initWebView();
							doSdkInit();
						} else {
							Toast.makeText(activity, "读取游戏配置错误", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		Log.d("h5game", "Game onDestroy");
		// The superclass runs first here, and only after that is the SDK told about the destroy.
		super.onDestroy();
		JuHeSdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JuHeSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.d("h5game", "Game onPause");
		super.onPause();
		JuHeSdk.getInstance().onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JuHeSdk.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		JuHeSdk.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		Log.d("h5game", "Game onResume");
		super.onResume();
		hideBottomUIMenu();
		JuHeSdk.getInstance().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		JuHeSdk.getInstance().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JuHeSdk.getInstance().onStop(this);
	}

	@Override
	public void onBackPressed() {
		// The SDK chooses the exit path: GameExit shows this activity's own confirm dialog, while
		// ChannelSDKExit means the channel has already handled the exit prompt.
		JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
			@Override
			public void GameExit() {
				Log.d("h5game", "GameExit");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("退出游戏");
				builder.setMessage("确认现在退出游戏吗？");
				// The positive button keeps playing and puts immersive mode back, because the
				// dialog brought the system bars back.
				builder.setPositiveButton("再玩一会",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("h5game", "quxiaotuichu");
								hideBottomUIMenu();
							}
						});
				builder.setNegativeButton("确认退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The exit finishes the activity and then kills the process right
								// away.
								activity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						});
				// 设置dialog 为可取消的 true
				builder.setCancelable(true);
				builder.show();
			}

			@Override
			public void ChannelSDKExit() {
				activity.finish();
				// Here the kill is delayed by 1000 ms after finish so the activity can start
				// closing first.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, 1000);
			}
		});
	}

	// js调用
	@JavascriptInterface
	public void sendRoleInfo(final String params) {
		Log.d("h5game", "js ----- sendRoleInfo, " + params);
		try {
			JSONObject json = new JSONObject(params);
			// These fields are kept for later recharge calls as well as being sent to the SDK
			// below.
			roleid = json.optString("role_id");
			rolename = json.optString("role_name");
			rolelevel = json.optString("role_level");
			serverid = json.optString("server_id");
			servername = json.optString("server_name");

			JuHeGameData data = new JuHeGameData();
			data.setRoleCreateTime(json.optString("role_create_time"));
			data.setRoleId(json.optString("role_id"));
			data.setRoleLevel(json.optString("role_level"));
			data.setRoleName(json.optString("role_name"));
			data.setServerId(json.optString("server_id"));
			data.setServerName(json.optString("server_name"));

			// optString returns an empty string for a missing key, so these equals calls never see
			// null.
			if (json.optString("sendtype").equals("push_role_create")) {
				JuHeSdk.getInstance().doJuHeSubmitGameData(data,
						JuHeConstants.JUHE_DATA_CREATE_ROLE);
			} else if (json.optString("sendtype").equals("push_role_login")) {
				JuHeSdk.getInstance().doJuHeSubmitGameData(data,
						JuHeConstants.JUHE_DATA_ROLE_LOGIN);
			} else if (json.optString("sendtype").equals("push_role_level")) {
				JuHeSdk.getInstance().doJuHeSubmitGameData(data,
						JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
			} else {
				JuHeSdk.getInstance().doJuHeSubmitGameData(data,
						JuHeConstants.JUHE_DATA_ROLE_LOGIN);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
