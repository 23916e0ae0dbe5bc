/*
 * Builds the SDK's endpoint URLs by appending fixed paths to the configured server_url, filling
 * both its own fields and those of SYCertificationConfig.
 */
package com.pelmetia.sdk.core;

import com.pelmetia.sdk.certification.SYCertificationConfig;

/**
 * SDK环境与接口地址，地址由配置 server_url 拼出
 */
public class SDKConfing {
    public static boolean TEST_MODE = false;

    public static String LOGIN;
    public static String REGISTER;
    public static String PAY_ORDER;
    public static String CREATE_ORDER;
    public static String GET_USER_INFO;

    public static void initHttp() {
        // server_url must end in a slash. Without that key the text null is used as the prefix,
        // e.g. LOGIN becomes nullsdk/login.
        String server = ConfigInfo.getInstance().getConfigInfo().get("server_url");
        LOGIN = server + "sdk/login";
        REGISTER = server + "sdk/register";
        CREATE_ORDER = server + "sdk/create_order";
        PAY_ORDER = server + "sdk/pay_order";
        GET_USER_INFO = server + "sdk/role";
        SYCertificationConfig.MAKE_URL = server + "cert/make";
        SYCertificationConfig.CHECK_URL = server + "cert/check";
        SYCertificationConfig.UPLOAD_URL = server + "cert/upload";
        SYCertificationConfig.SUBMIT_URL = server + "cert/submit";
    }
}
