/*
 * Declares what a third-party SDK adapter must provide: account, payment, role-report and exit
 * operations, plus the Activity lifecycle, activity-result, new-intent, configuration and
 * permission events forwarded to it. SYSDK takes one implementation through setThirdApi. The tests
 * replace it with a proxy that captures the SYOrderInfo passed to pay.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;

/**
 *<p>描述：第三方api接口
 */
public interface ISYApi {
    void exit(Activity activity);

    void initSdk(Context context);

    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void pay(SYOrderInfo payInfo, Activity activity);

    void showFloatWindow(Activity activity);

    void submitRoleInfo(SYRoleInfo roleInfo, Activity activity);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
