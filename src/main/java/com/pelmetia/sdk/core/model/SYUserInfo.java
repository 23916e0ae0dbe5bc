/*
 * Holds a user id and an SDK token. The no-argument form leaves both null until the setters run,
 * while the two-argument form sets both at once.
 */
package com.pelmetia.sdk.core.model;

public class SYUserInfo {

    private String uid; //用户id
    private String token;   //SDK token

    public SYUserInfo() {
    }

    public SYUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
