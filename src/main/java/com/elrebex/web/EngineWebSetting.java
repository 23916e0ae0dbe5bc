/*
 * Eagerly created singleton that switches on JavaScript and DOM storage for the WebView it is
 * given and leaves every other setting at its default.
 */
package com.elrebex.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** 游戏页面需要的 WebView 设置。 */
public class EngineWebSetting {

	private static final EngineWebSetting INSTANCE = new EngineWebSetting();

	public static EngineWebSetting instance() {
		return INSTANCE;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void doWebSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
