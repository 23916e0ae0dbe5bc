/*
 * Lists the results the game receives from the SDK: a success, a failure with a message, and a
 * cancel case for login, payment and account switching. Payment results carry the game's cpOrderId
 * so the game can match them to its own order.
 */
package com.pelmetia.sdk.open;

import com.pelmetia.sdk.core.model.SYUserInfo;

/**
 *<p>描述：SDK结果回调（游戏实现）
 */
public interface ISdkResultListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onLoginCancel();

    void onLogoutSuccess();

    void onLogoutFailed(String msg);

    void onExitSuccess();

    void onExitFailed(String msg);

    void onPaySuccess(String orderId, String cpOrderId, String extString);

    void onPayFailed(String cpOrderId, String errMsg);

    void onPayCancel(String cpOrderId);

    void onSetRoleInfoSuccess();

    void onSetRoleInfoFailed(String msg);

    void onSwitchAccountSuccess(SYUserInfo userInfo);

    void onSwitchAccountFailed(String msg);

    void onSwitchAccountCancel();
}
