/*
 * Reports a request's outcome either as reply text or as a message with a code.
 */
package com.pelmetia.sdk.certification.http;

/**
 * 请求结果回调：code 1 为HTTP状态非200，2 为代理或异常
 */
public interface HttpCallBack {
    void doFailure(String msg, int code);

    void doSuccess(String result);
}
