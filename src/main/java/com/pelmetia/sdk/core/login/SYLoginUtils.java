/*
 * Reads and writes the most recent login name and password in the SDK's key-value store through
 * SPManage, behind a single shared instance. Both methods set up the store with the SDK's activity
 * if it has not been set up yet. The password is hashed on save, so a later read gives back the
 * digest and not the text that was entered.
 */
package com.pelmetia.sdk.core.login;

import com.pelmetia.sdk.core.utils.DigestUtils;
import com.pelmetia.sdk.core.utils.sp.SPManage;
import com.pelmetia.sdk.open.SYSDK;

public class SYLoginUtils {
    private static SYLoginUtils loginUtils;
    private final String Login_Name_Key = "Login_Name_Key";
    private final String Login_Pwd_Key = "Login_Pwd_Key";

    /**
     * Creates the instance under the class lock, so threads calling at the same time all get the
     * same object.
     */
    public static SYLoginUtils getInstance() {
        synchronized (SYLoginUtils.class) {
            if (loginUtils == null) {
                loginUtils = new SYLoginUtils();
            }
            return loginUtils;
        }
    }

    //获取 最近登录的用户信息
    public SYLoginInfo getLoginInfo() {
        // The store may not be set up yet when this runs, so it is set up here from the SDK's
        // current activity before the reads below.
        if (SPManage.getInstance().getSpUtils() == null) {
            SPManage.getInstance().init(SYSDK.getInstance().getActivity());
        }
        SYLoginInfo info = new SYLoginInfo();
        info.setLoginName(SPManage.getInstance().getSpUtils().getString(Login_Name_Key));
        // This holds the digest written by setLoginInfo, never the original password.
        info.setLoginPwd(SPManage.getInstance().getSpUtils().getString(Login_Pwd_Key));
        return info;
    }

    //保存 最近登录的用户信息（密码只存 SHA-256 摘要，与登录请求的 fromPassword 相同）
    public void setLoginInfo(SYLoginInfo loginInfo) {
        if (SPManage.getInstance().getSpUtils() == null) {
            SPManage.getInstance().init(SYSDK.getInstance().getActivity());
        }
        SPManage.getInstance().getSpUtils().put(Login_Name_Key, loginInfo.getLoginName());
        SPManage.getInstance().getSpUtils().put(Login_Pwd_Key, DigestUtils.getSHA256(loginInfo.getLoginPwd()));
    }
}
