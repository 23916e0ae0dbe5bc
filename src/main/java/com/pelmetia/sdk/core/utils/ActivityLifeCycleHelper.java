/*
 * Keeps a static reference to the app's most recently created or resumed activity by registering
 * lifecycle callbacks once on the Application from ApplicationUtils. Other code reads that
 * reference through getCurrentActivity, which returns null before the first callback or after the
 * tracked activity is destroyed.
 */
package com.pelmetia.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class ActivityLifeCycleHelper {
    private static final String TAG = "ActivityLifeCycleHelper";
    /**
     * Written only from the lifecycle callbacks below.
     */
    private static Activity mCurrentActivity;
    private static volatile boolean mIsRegister = false;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * The flag is set only once an Application has been found, so a call made while getApplication
     * returns null leaves registration open for a later call to retry.
     */
    public static void startSupervision() {
        if (!mIsRegister) {
            Application application = ApplicationUtils.getApplication();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && application != null) {
                mIsRegister = true;
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // This line goes through LogUtils, so it follows the DEBUG switch, while
                        // the resumed callback below logs through Log directly on every call.
                        LogUtils.i(TAG, "set getActivity1:" + activity.getClass().getName());
                        ActivityLifeCycleHelper.mCurrentActivity = activity;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        Log.i(TAG, "set getActivity2:" + activity.getClass().getName());
                        ActivityLifeCycleHelper.mCurrentActivity = activity;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The reference is cleared only when the destroyed activity is the one
                        // being tracked, so destroying an activity in the background keeps the
                        // current one.
                        if (ActivityLifeCycleHelper.mCurrentActivity == activity) {
                            ActivityLifeCycleHelper.mCurrentActivity = null;
                        }
                    }
                });
            }
        }
    }
}
