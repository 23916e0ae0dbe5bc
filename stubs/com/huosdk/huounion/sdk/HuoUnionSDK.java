package com.huosdk.huounion.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** STAND-IN for the HuoUnion channel SDK: the Application hooks, which need nothing here. */
public class HuoUnionSDK {
    private static final HuoUnionSDK INSTANCE = new HuoUnionSDK();

    public static HuoUnionSDK getInstance() {
        return INSTANCE;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
    }

    public void onAppCreate(Application app) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onAppTerminate() {
    }
}
