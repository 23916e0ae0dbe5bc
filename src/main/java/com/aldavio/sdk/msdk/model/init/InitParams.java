/*
 * Immutable holder created once in SIMGameSDK.initSDK. Platform sends appid and appkey with every
 * server request and puts the server URL in front of each request path.
 */
package com.aldavio.sdk.msdk.model.init;

/**
 * 平台初始化参数：应用id、游戏传入的appKey和平台服务端地址（来自 msdk_config.json）。
 */
public class InitParams {
    private String appid;
    private String appkey;
    private String serverUrl;

    public InitParams(String appid, String appkey, String serverUrl) {
        this.appid = appid;
        this.appkey = appkey;
        this.serverUrl = serverUrl;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
