package com.pelmetia.sdk.core.http;

/**
 * SDK请求结果回调，在主线程调用
 */
public interface HttpCallBack extends com.pelmetia.sdk.certification.http.HttpCallBack {
}
