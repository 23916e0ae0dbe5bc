/*
 * Declares one callback per third-party SDK operation, each reporting a code together with a
 * message or data. pay takes any number of info strings, and the nested Result reports either a
 * success object or a failure message with a code.
 */
package com.pelmetia.sdk.open;

/**
 *<p>描述：第三方sdk结果回调
 */
public interface ICallBack {
    void initSdk(String msg, int code);

    void login(Object data, int code);

    void switchAccount(Object data, int code);

    void logout(String msg, int code);

    void pay(int code, String... info);

    void showFloatWindow(String msg, int code);

    void submitRoleInfo(String msg, int code);

    void exit(String msg, int code);

    /**
     * 窗口（登录、支付、实名）的结果
     */
    interface Result {
        void success(Object obj);

        void failed(String msg, int resultCode);
    }
}
