package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

/** STAND-IN for the HuoUnion channel SDK: the results it reports to the game, on the main thread. */
public interface IHuoUnionSDKCallback {
    void onExitGameResult(int status);

    void onInitResult(int status, String msg);

    void onLoginFail(int code, String msg);

    void onLoginSuccess(UserToken token);

    void onLogoutFinished(int resultCode);

    void onPayFail(int code, String msg);

    void onPaySuccess();

    void submitRoleEventResult(int code, String msg);
}
