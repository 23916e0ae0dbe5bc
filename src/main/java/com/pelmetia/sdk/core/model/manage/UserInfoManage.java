/*
 * Holds the current user's token and uid in one lazily created instance that wraps an SYUserInfo.
 * The getters turn null or empty into "", and clear drops the instance so that the next
 * getInstance starts over with a fresh, empty user.
 */
package com.pelmetia.sdk.core.model.manage;

import android.text.TextUtils;

import com.pelmetia.sdk.core.model.SYUserInfo;

public class UserInfoManage {
    private static UserInfoManage instance;
    private SYUserInfo userInfo;    //单例持有对象

    //单例模式  控制构造方法只能内部调用
    private UserInfoManage() {
        userInfo = new SYUserInfo();
    }

    /**
     * Checks for null outside the lock for speed and again inside it, so two threads racing here
     * create only one instance.
     */
    public static UserInfoManage getInstance() {
        if (instance == null) {
            synchronized (UserInfoManage.class) {
                if (instance == null) {
                    instance = new UserInfoManage();
                }
            }
        }
        return instance;
    }

    //如果实例对象存在则注销
    public void clear() {
        // Only the static reference is dropped. Code that still holds the old instance keeps its
        // token and uid, while the next getInstance call gets a new, empty user.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * An empty stored token is reported the same as a missing one, as "".
     */
    public String getToken() {
        return userInfo!=null&&!TextUtils.isEmpty(userInfo.getToken()) ? userInfo.getToken() : "";
    }

    public String getUid() {
        return userInfo!=null&&!TextUtils.isEmpty(userInfo.getUid()) ? userInfo.getUid() : "";
    }

    public void setToken(String token) {
        if (userInfo != null) {
            userInfo.setToken(token);
        }
    }

    public void setUid(String uid) {
        if (userInfo != null) {
            userInfo.setUid(uid);
        }
    }
}
