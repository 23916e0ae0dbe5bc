/*
 * Implements ISYApi as a null-guarded forwarder: each call is passed unchanged to the instance
 * held in thirdApi, and does nothing while none has been set. setThirdApi can be called at any
 * time and replaces the target for all later calls. Callers can therefore hold and use this object
 * before the real delegate exists, without null checks of their own.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;

/**
 *<p>描述：转发到第三方api，未设置时不做任何事
 */
public class BaseSYApi implements ISYApi {

    /**
     * Target of all forwarded calls. It starts as null, which makes every method below return
     * without doing anything.
     */
    private ISYApi thirdApi;

    /**
     * Replaces the target, and later calls go to the new instance. Passing null restores the
     * do-nothing behaviour.
     */
    public void setThirdApi(ISYApi thirdApi) {
        this.thirdApi = thirdApi;
    }

    @Override
    public void exit(Activity context) {
        if(thirdApi!= null){
            thirdApi.exit(context);
        }
    }

    @Override
    public void initSdk(Context context) {
        if(thirdApi!= null){
            thirdApi.initSdk(context);
        }
    }

    @Override
    public void login(Activity context) {
        if(thirdApi!= null){
            thirdApi.login(context);
        }
    }

    @Override
    public void logout(Activity context) {
        if(thirdApi!= null){
            thirdApi.logout(context);
        }
    }

    @Override
    public void switchAccount(Activity context) {
        if(thirdApi!= null){
            thirdApi.switchAccount(context);
        }
    }

    @Override
    public void pay(SYOrderInfo orderInfo, Activity context) {
        if(thirdApi!= null){
            thirdApi.pay(orderInfo, context);
        }
    }

    @Override
    public void showFloatWindow(Activity context) {
        if(thirdApi!= null){
            thirdApi.showFloatWindow(context);
        }
    }

    @Override
    public void submitRoleInfo(SYRoleInfo roleInfo, Activity context) {
        if(thirdApi!= null){
            thirdApi.submitRoleInfo(roleInfo, context);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onResume(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if(thirdApi!= null){
            thirdApi.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if(thirdApi!= null){
            thirdApi.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onBackPressed(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onStop(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(thirdApi!= null){
            thirdApi.onRestart(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        if(thirdApi!= null){
            thirdApi.onConfigurationChanged(activity, config);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(thirdApi!= null){
            thirdApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

}
