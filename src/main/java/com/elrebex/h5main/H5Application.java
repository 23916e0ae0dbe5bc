/*
 * Hands the Application to JuHeSdk.onAppCreate right after super.onCreate, before any activity
 * starts.
 */
package com.elrebex.h5main;

import android.app.Application;

import com.gartavia.juhesdk.JuHeSdk;

/**
 * H5游戏的Application（不安装MultiDex，子类自行安装）
 */
public class H5Application extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 聚合SDK：读取配置，加载渠道容器与投放插件（插件先拿到Application）
		JuHeSdk.getInstance().onAppCreate(this);
	}
}
