/*
 * Wraps the inherited form POST so that every result is posted to the main looper before the
 * caller's HttpCallBack sees it, which lets callers touch views directly.
 */
package com.pelmetia.sdk.core.http;

import android.os.Handler;
import android.os.Looper;

import com.pelmetia.sdk.open.SYSDK;
import com.pelmetia.sdk.toast.ToastUtils;

import java.util.Map;

/**
 * SDK请求：表单POST在后台线程执行（HttpRun），结果切回主线程
 */
public class HttpUtils extends com.pelmetia.sdk.certification.http.HttpUtils {

    /**
     * One handler on the main looper serves every request, and results run in the order they were
     * posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doPost(String url, Map<String, String> map, final HttpCallBack callBack, final String httpTag) {
        doPost(url, map, null, httpTag, new HttpCallBack() {
            @Override
            public void doFailure(final String msg, final int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.doFailure(msg, code);
                    }
                });
            }

            @Override
            public void doSuccess(final String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before the caller's success callback runs, the raw result is handed to
                        // ToastUtils together with the current SDK activity and the tag followed
                        // by two underscores.
                        ToastUtils.showToast(SYSDK.getInstance().getActivity(), result, httpTag + "__");
                        callBack.doSuccess(result);
                    }
                });
            }
        });
    }
}
