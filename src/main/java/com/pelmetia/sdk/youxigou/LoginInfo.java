/*
 * Carries a channel login's appid, user id and token as mutable strings, all null until set;
 * nothing here checks or combines them.
 */
package com.pelmetia.sdk.youxigou;

/**
 * 渠道登录信息
 */
public class LoginInfo {

    private String appid;   //渠道appid
    private String uid;     //渠道用户id
    private String token;   //渠道token

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
