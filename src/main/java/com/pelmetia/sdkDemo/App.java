/*
 * Application subclass that forwards its create, attach and configuration callbacks to HuoUnionSDK
 * only in the app's main process, so secondary processes skip SDK setup. attachBaseContext runs
 * before onCreate, so MultiDex is installed and the SDK attached before onCreate initializes it.
 */
package com.pelmetia.sdkDemo;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.elrebex.h5main.H5Application;
import com.huosdk.huounion.sdk.HuoUnionSDK;
import com.huosdk.huounion.sdk.b_2;
import com.huosdk.huounion.sdk.util.PhoneUtil;

public class App  extends H5Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (PhoneUtil.isCurrentMainProcess(this)) {
            // 仅在主进程中初始化
            HuoUnionSDK.getInstance().onAppCreate(this);
            b_2.a().b();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

       if (PhoneUtil.isCurrentMainProcess(this)) {
           // 继承H5Application时需要在这里手动安装MultiDex
            MultiDex.install(base);
           HuoUnionSDK.getInstance().onAppAttachBaseContext(this, base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PhoneUtil.isCurrentMainProcess(this)) {
            HuoUnionSDK.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unlike the other callbacks, this one has no main-process check and runs in every
        // process.
        HuoUnionSDK.getInstance().onAppTerminate();
    }
}
