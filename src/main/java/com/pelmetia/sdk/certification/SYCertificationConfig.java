/*
 * Holds the identity-verification endpoint URLs as static fields, which stay null until they are
 * filled.
 */
package com.pelmetia.sdk.certification;

/**
 * 实名认证接口地址，由 SDKConfing.initHttp 填写
 */
public class SYCertificationConfig {
    public static String MAKE_URL;
    public static String CHECK_URL;
    public static String UPLOAD_URL;
    public static String SUBMIT_URL;
}
