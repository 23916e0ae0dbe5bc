package com.huosdk.huounion.sdk.user;

import android.text.TextUtils;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;

import java.util.UUID;

/**
 * STAND-IN for the HuoUnion channel SDK: sign-in. Login signs the current member in with a fresh
 * token; switchLogin signs it out and signs the next member in. Results go to init's callback.
 */
public class HuoUnionUser {
    private static final HuoUnionUser INSTANCE = new HuoUnionUser();
    private int memberNo = 10001;
    private String nextToken;
    private UserToken signedIn;
    private boolean floatShown;

    public static HuoUnionUser getInstance() {
        return INSTANCE;
    }

    /** Makes the next sign-in hand out this token instead of a fresh one (for tests). */
    public static void nextToken(String token) {
        INSTANCE.nextToken = token;
    }

    /** The member signed in now, or null. */
    public UserToken signedIn() {
        return signedIn;
    }

    public boolean isFloatButtonShown() {
        return floatShown;
    }

    private static IHuoUnionSDKCallback cb() {
        return HuoUnionHelper.getInstance().callback();
    }

    public void login() {
        final UserToken token = new UserToken();
        token.cp_mem_id = String.valueOf(memberNo);
        token.cp_user_token = nextToken != null ? nextToken : UUID.randomUUID().toString();
        nextToken = null;
        signedIn = token;
        HuoUnionHelper.post(() -> cb().onLoginSuccess(token));
    }

    public void logout() {
        signedIn = null;
        HuoUnionHelper.post(() -> cb().onLogoutFinished(1));
    }

    public void switchLogin() {
        logout();
        memberNo++;
        login();
    }

    public void showFloatButton() {
        floatShown = true;
    }

    public void hideFloatButton() {
        floatShown = false;
    }

    public void submitRoleEvent(HuoUnionUserInfo info) {
        final boolean ok = signedIn != null && !TextUtils.isEmpty(info.roleId)
                && !TextUtils.isEmpty(info.serverId);
        HuoUnionHelper.post(() -> cb().submitRoleEventResult(ok ? 1 : -1, ok ? "ok" : "未登录或角色不全"));
    }
}
