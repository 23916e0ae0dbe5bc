/*
 * A game-facing singleton driven by the host app. Its private constructor builds one SYSDKManager,
 * a BaseSYApi forwarder, a BaseSdkResult main-thread relay and a CallBack. Initialisation stores
 * the context, initialises SPManage, loads the third-party API by reflection into the forwarder,
 * and then hands off to the manager. Login, switch account, logout, exit, pay, certification and
 * role submission go through the manager. The floating window and every lifecycle hook go straight
 * to the forwarder. The context field is overwritten by initialisation, login, onCreate and
 * onResume, and is cast to Activity by getActivity and by CallBack.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.utils.ApplicationUtils;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.sp.SPManage;

/**
 *<p>描述：SDK对外入口
 */
public class SYSDK {
    private static final String TAG = "SYSDK";
    private SYSDKManager sysdkManager;
    private BaseSYApi thirdApi;
    private BaseSdkResult sdkResultListener;
    private CallBack callBack;

    /**
     * Public and mutable, and CallBack reads it directly. It holds the last context passed to one
     * of the methods that set it.
     */
    public Context context;

    private static SYSDK sdk = null;

    /**
     * Creates the instance on the first call, taking the class lock only while it is still null.
     */
    public static SYSDK getInstance(){

        if(sdk == null){
            synchronized (SYSDK.class){
                if(sdk == null){
                    sdk = new SYSDK();
                }
            }
        }
        return sdk;
    }

    /**
     * The wrappers are built once here. setInitThird later fills the forwarder rather than
     * replacing it, so references handed out by getThirdApi and getSDKListener remain the ones in
     * use.
     */
    private SYSDK(){
        sysdkManager = new SYSDKManager();
        thirdApi = new BaseSYApi();
        sdkResultListener = new BaseSdkResult();
        callBack = new CallBack();
    }

    private void setInitThird() {
        //通过反射创建第三方api
        try {
            // The class is looked up by name and needs an accessible no-argument constructor. If
            // it is absent, the error is logged and the forwarder stays empty, so every forwarded
            // call does nothing.
            Class clazz = Class.forName("com.pelmetia.sdk.third.ThirdApi");
            ISYApi object = (ISYApi) clazz.newInstance();
            setThirdApi(object);
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "找不到第三方api");
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "第三方api创建失败IllegalAccess");
        } catch (InstantiationException e) {
            LogUtils.e(TAG, "第三方api创建失败Instantiation");
        }
    }

    public void setSdkResultListener(ISdkResultListener sdkResultListener){
        // The game's listener goes inside the relay, and getSDKListener returns the relay, not
        // this argument.
        this.sdkResultListener.setSdkResultListener(sdkResultListener);
    }

    public ISdkResultListener getSDKListener(){
        return sdkResultListener;
    }

    public CallBack getCallBack(){
        return callBack;
    }

    public void setThirdApi(ISYApi thirdApi) {
        // Sets the delegate inside the forwarder, so calling this after initialisation overrides
        // the reflected instance.
        this.thirdApi.setThirdApi(thirdApi);
    }

    public ISYApi getThirdApi() {
        return thirdApi;
    }

    public Activity getActivity(){
        return (Activity) context;
    }


    /**
     * SDK初始化
     */
    public void initSdk(Context context){
        initSdk(context, false);
    }

    /**
     * SDK初始化（日志始终开启，isDebug不起作用）
     * @param context 必须是Activity
     * @param isDebug 未使用
     */
    public void initSdk(Context context, boolean isDebug){
        initSdkTestMode(context, isDebug, false);
    }

    /**
     * SDK初始化
     * @param context 必须是Activity
     * @param isDebug 未使用
     * @param testMode true:測試環境, false:發佈正式環境
     */
    public void initSdkTestMode(Context context, boolean isDebug, boolean testMode){
        LogUtils.i(TAG, "initSdk");
        // Test mode is set before SPManage, the third-party API and the manager are initialised.
        SDKConfing.TEST_MODE = testMode;
        LogUtils.DEBUG = true;
        this.context = context;
        // SPManage is initialised before the third-party API is loaded and before the manager's
        // initSdk.
        SPManage.getInstance().init(context);
        setInitThird();
        sysdkManager.initSdk(context);
    }

    /**
     * SYSDK登录
     */
    public void login(Activity activity){
        LogUtils.i(TAG, "login");
        this.context = activity;
        sysdkManager.login(activity);
    }

    /**
     * SYSDK切换账号
     */
    public void switchAccount(Activity activity){
        LogUtils.i(TAG, "switchAccount");
        sysdkManager.switchAccount(activity);
    }

    /**
     * SYSDK登出
     */
    public void logout(Activity activity){
        LogUtils.i(TAG, "logout");
        sysdkManager.logout(activity);
    }

    /**
     * SYSDK游戏退出
     */
    public void exit(Activity activity){
        LogUtils.i(TAG, "exit");
        sysdkManager.exit(activity);
    }

    /**
     * 显示SDK浮动精灵
     */
    public void showFloatWindow(Activity activity){
        LogUtils.i(TAG, "showFloatWindow");
        // Bypasses the manager and goes straight to the forwarder.
        thirdApi.showFloatWindow(activity);
    }

    /**
     * SYSDK支付
     */
    public void pay(SYOrderInfo orderInfo, Activity activity){
        LogUtils.i(TAG, "pay");
        sysdkManager.pay(orderInfo, activity);
    }

    /**
     * SYSDK用户实名认证
     */
    public void certification(Activity activity, String uid, boolean isShowDialog){
        LogUtils.i(TAG, "pay");
        sysdkManager.certification(activity, uid, isShowDialog);
    }

    /**
     * 上传角色信息
     */
    public void submitRoleInfo(SYRoleInfo roleInfo, Activity activity){
        LogUtils.i(TAG, "submitRoleInfo");
        sysdkManager.submitRoleInfo(roleInfo, activity);
    }

    /**
     * 生命周期（申请权限时回调）
     * @param activity activity
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[]
            permissions, int[] grantResults) {
        LogUtils.i(TAG, "onRequestPermissionsResult");
        thirdApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 生命周期
     */
    public void onCreate(Activity activity){
        LogUtils.i(TAG, "onCreate");
        this.context = activity;
        // The Application is stored in both onCreate and onResume, so it is set even if the host
        // forwards only one of them.
        ApplicationUtils.setApplication(activity.getApplication());
        thirdApi.onCreate(activity);
    }

    /**
     * 生命周期
     */
    public void onResume(Activity activity){
        LogUtils.i(TAG, "onResume");
        this.context = activity;
        ApplicationUtils.setApplication(activity.getApplication());
        thirdApi.onResume(activity);
    }

    /**
     * 生命周期
     */
    public void onPause(Activity activity){
        LogUtils.i(TAG, "onPause");
        thirdApi.onPause(activity);
    }

    /**
     * 生命周期
     */
    public void onStop(Activity activity){
        LogUtils.i(TAG, "onStop");
        thirdApi.onStop(activity);
    }

    /**
     * 生命周期
     */
    public void onDestroy(Activity activity){
        LogUtils.i(TAG, "onDestroy");
        thirdApi.onDestroy(activity);
    }

    /**
     * 生命周期
     */
    public void onNewIntent(Activity activity, Intent intent){
        LogUtils.i(TAG, "onNewIntent");
        thirdApi.onNewIntent(activity, intent);
    }

    /**
     * 生命周期
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult");
        thirdApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 生命周期
     */
    public void onBackPressed(Activity activity) {
        LogUtils.i(TAG, "onBackPressed");
        thirdApi.onBackPressed(activity);
    }

    /**
     * 生命周期
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.i(TAG, "onConfigurationChanged");
        thirdApi.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 生命周期
     */
    public void onStart(Activity activity){
        LogUtils.i(TAG, "onStart");
        thirdApi.onStart(activity);
    }

    /**
     * 生命周期
     */
    public void onRestart(Activity activity){
        LogUtils.i(TAG, "onRestart");
        thirdApi.onRestart(activity);
    }
}
