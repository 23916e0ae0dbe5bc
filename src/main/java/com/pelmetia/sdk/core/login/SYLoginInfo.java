/*
 * Holds an account name and password as plain strings. Both start null, and the setters store
 * whatever they are given without checking it.
 */
package com.pelmetia.sdk.core.login;

public class SYLoginInfo {

    private String loginName;   //账号
    private String loginPwd;    //密码

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
