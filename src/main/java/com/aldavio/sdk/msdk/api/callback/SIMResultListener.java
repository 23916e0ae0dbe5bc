/*
 * Platform reports failures through this with code 203, and login success with a Bundle of string
 * fields.
 */
package com.aldavio.sdk.msdk.api.callback;

import android.os.Bundle;

/**
 * 平台结果回调：成功带结果数据，失败带错误码和说明。
 */
public interface SIMResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String message);
}
