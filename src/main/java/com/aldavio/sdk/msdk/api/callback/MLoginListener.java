/*
 * Platform.loginSuccessCallback calls it with "200" on success or "203" on failure.
 */
package com.aldavio.sdk.msdk.api.callback;

/**
 * 平台登录校验的结果码和说明。
 */
public interface MLoginListener {
    void data(String code, String msg);
}
