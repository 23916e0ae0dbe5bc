/*
 * Shows short toasts from any thread by posting Toast creation to a single main-looper handler.
 * Both entry points resolve a Context first and drop the message silently when none is available.
 */
package com.pelmetia.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示：任意线程调用，在主线程显示
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        show(ApplicationUtils.getApplication(), msg);
    }

    public static void showToastInThread(Activity activity, String msg) {
        // A null activity falls back to the application context, so the toast still appears.
        show(activity != null ? activity : ApplicationUtils.getApplication(), msg);
    }

    private static void show(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
