/*
 * Loads one game's addresses from the h5_games.json asset, chosen by server id, into public static
 * fields. From them it builds the download prefix that CustomPathHandler uses. The fields start
 * empty, so initGameConfig must succeed before getResourcePrefix gives anything usable. md5 turns
 * text into a lowercase hex digest.
 */
package com.elrebex.utils;

import android.content.Context;
import android.net.Uri;

import com.pelmetia.sdk.core.http.HttpUtils;

import java.security.MessageDigest;

import org.json.JSONObject;

/** 游戏配置：按服务器 id 读取 assets/h5_games.json。 */
public class H5GamesUtils {

	private static final String CONFIG_FILE = "h5_games.json";

	public static String GAME_URL = "";
	public static String URL_DOMAIN = "";
	public static String RESOURCE_PATH = "";
	public static String Game_ID = "";
	public static String Game_Channel_Type = "";

	/** 读取 serverId 的游戏配置，没有配置时返回 false。 */
	public static boolean initGameConfig(Context context, String serverId) {
		try {
			JSONObject game = new JSONObject(HttpUtils.toString(context.getAssets().open(CONFIG_FILE))).optJSONObject(serverId);
			if (game == null) {
				LogUtil.i("没有游戏配置 serverId = " + serverId);
				return false;
			}
			// getString throws on a missing key, so these three keys are required. A throw after a
			// field has been assigned leaves the earlier fields already overwritten. Game_ID and
			// Game_Channel_Type fall back to empty.
			GAME_URL = game.getString("GAME_URL");
			URL_DOMAIN = game.getString("URL_DOMAIN");
			RESOURCE_PATH = game.getString("RESOURCE_PATH");
			Game_ID = game.optString("Game_ID");
			Game_Channel_Type = game.optString("Game_Channel_Type");
			return true;
		} catch (Exception e) {
			LogUtil.i("读取游戏配置错误 " + e);
			return false;
		}
	}

	/** 资源地址前缀：scheme://URL_DOMAIN + RESOURCE_PATH。 */
	public static String getResourcePrefix() {
		return Uri.parse(GAME_URL).getScheme() + "://" + URL_DOMAIN + RESOURCE_PATH;
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes exactly two lowercase hex digits, 32
				// characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure returns an empty string instead of throwing.
			return "";
		}
	}
}
