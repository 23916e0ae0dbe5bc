/*
 * Reports game events to BaiduAction. It is active only when JuHe_BaiDu_AppID in juhe_config.xml
 * is set and is not "", "null" or "0". initTouFangSDKInApplication must run first: it reads the
 * app id and starts BaiduAction, and until then the id is null and every guarded branch is
 * skipped. Only register and pay send actions. initTouFangSDK, register and roleLogin always
 * report filterResult(0) before that check.
 */
package com.gartavia.toufang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_BaiDu implements IMedia {
	
	/**
	 * Read once in initTouFangSDKInApplication; every method checks it to decide whether
	 * BaiduAction is used.
	 */
	private String baidu_appid;

	@Override
	public void initTouFangSDK(Context context, FilterCallBack fcb) {
		Log.d("toufang", "BaiDu initTouFangSDK");
		// Called before the app-id check, so the caller gets 0 even when BaiduAction is disabled.
		fcb.filterResult(0);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
        	String[] permission = new String[]{
				Manifest.permission.READ_PHONE_STATE
    		};
    		// The context is cast to Activity, so any other Context throws ClassCastException; the
    		// result comes back through onRequestPermissionsResult.
    		ActivityCompat.requestPermissions((Activity) context, permission, 1024);
    		BaiduAction.setPrivacyStatus(1);
        }
	}

	@Override
	public void initTouFangSDKInApplication(Context context) {
		Log.d("toufang", "BaiDu initTouFangSDKInApplication");
		baidu_appid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_BaiDu_AppID");
		String baidu_appsecret = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_BaiDu_AppSecret");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
			BaiduAction.setPrintLog(true);
			// Long.parseLong throws NumberFormatException for an id that is not a whole number:
			// "12345" passes, "abc" throws.
			BaiduAction.init(context, Long.parseLong(baidu_appid), baidu_appsecret);
			BaiduAction.setActivateInterval(context, 30);
		}
	}

	@Override
	public void login(Context context, String userId) {
		Log.d("toufang", "BaiDu login, userid = " + userId);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
        }
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onPause(Context context) {
		Log.d("toufang", "BaiDu onPause");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
		}
	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		Log.d("toufang", "BaiDu onRequestPermissionsResult");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
			boolean is_read_phone_state = false;
			// Stops at the first match; a result for a request without READ_PHONE_STATE, for
			// example one asking only for CAMERA, is not passed to BaiduAction.
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
					is_read_phone_state = true;
					break;
				}
			}
			if (is_read_phone_state) {
				// only forward results that include the phone state permission
				BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume(Context context) {
		Log.d("toufang", "BaiDu onResume");
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {

        }
	}

	@Override
	public void pay(Context context, String userName,
			String productName, String productId, String price,
			String orderId) {
		Log.d("toufang", "BaiDu pay, " + userName + ", " + productName
				+ ", " + productId + ", " + price + ", " + orderId);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
			// The price in fen: "6" is sent as the string "600", "6.5" as "650".
			JSONObject dataRegister = new JSONObject(); 
			// Math.round takes the nearest long, which absorbs double error: "19.99" gives
			// 1998.9999999999998 before rounding and "1999" after. A price that is not a number
			// throws NumberFormatException, which this catch does not handle.
			try {
				// price (yuan) times 100
				dataRegister.put("purchase_money", String.valueOf(Math.round(Double.parseDouble(price) * 100)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent even if the put failed, in which case the object is empty.
			BaiduAction.logAction("PURCHASE", dataRegister);
        }
	}

	@Override
	public void register(Context context, String userId, FilterCallBack fcb) {
		Log.d("toufang", "BaiDu register, userid = " + userId);
		// As in initTouFangSDK, 0 is reported before the app-id check.
		fcb.filterResult(0);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
			JSONObject dataRegister = new JSONObject();
            try {
            	// Only the user id goes into the REGISTER action.
            	dataRegister.put("userid", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            BaiduAction.logAction("REGISTER", dataRegister);
        }

	}

	@Override
	public void roleCreate(Context context, String userName,
			String roleId, String roleName, String serverId,
			String serverName, String roleLevel) {
		Log.d("toufang", "BaiDu roleCreate, " + userName + ", " + roleId
				+ ", " + roleName + ", " + serverId + ", " + serverName
				+ ", " + roleLevel);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {
        }
	}

	@Override
	public void roleLevelup(Context context, String userName,
			String roleId, String roleName, String serverId,
			String serverName, String roleLevel) {
		Log.d("toufang", "BaiDu roleLevelup, " + userName + ", " + roleId
				+ ", " + roleName + ", " + serverId + ", " + serverName
				+ ", " + roleLevel);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {

        }
	}

	@Override
	public void roleLogin(Context context, String userName,
			String roleId, String roleName, String serverId,
			String serverName, String roleLevel, FilterCallBack fcb) {
		Log.d("toufang", "BaiDu roleLogin, " + userName + ", " + roleId
				+ ", " + roleName + ", " + serverId + ", " + serverName
				+ ", " + roleLevel);
		// Reports 0 whether or not BaiduAction is active.
		fcb.filterResult(0);
		if (baidu_appid != null && !baidu_appid.equals("") && !baidu_appid.equals("null") && !baidu_appid.equals("0")) {

        }
	}
}
