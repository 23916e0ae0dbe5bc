/*
 * Implements ISdkResultListener as a thread hop. Each callback method packs its arguments into a
 * Message and posts it to a Handler bound to the main looper. The handler's handleMessage unpacks
 * them and calls the same method on the listener given to setSdkResultListener. SDK code may
 * therefore report results from any thread, while the game's listener runs on the main thread in
 * posting order. Single values travel in Message.obj, and pay results carry several strings in a
 * Bundle. The listener is read when a message is handled, not when it is posted.
 */
package com.pelmetia.sdk.open;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmetia.sdk.core.model.SYUserInfo;

/**
 *<p>描述：将结果回调切换到主线程后转发给游戏的监听
 */
public class BaseSdkResult implements ISdkResultListener {

    /**
     * Bundle keys shared by the pay methods and handleMessage. Both sides must use the same
     * constant, or the value arrives as null.
     */
    private static final String ERR_MSG = "errMsg";
    private static final String EXT_STRING = "extString";
    private static final String PAY_ORDER_ID = "orderId";
    private static final String PAY_CP_ORDER_ID = "cpOrderId";

    /**
     * Message codes, one per callback. The values only need to be distinct, since each is matched
     * by exactly one case in handleMessage.
     */
    private static final int INIT_SUCCESS = 10;
    private static final int INIT_FAILED = 11;

    private static final int LOGIN_SUCCESS = 15;
    private static final int LOGIN_CANCEL = 16;
    private static final int LOGIN_FAILED = 17;

    private static final int SWITCH_ACCOUNT_SUCCESS = 20;
    private static final int SWITCH_ACCOUNT_CANCEL = 21;
    private static final int SWITCH_ACCOUNT_FAILED = 22;

    private static final int LOGOUT_SUCCESS = 25;
    private static final int LOGOUT_FAILED = 26;

    private static final int EXIT_SUCCESS = 30;
    private static final int EXIT_FAILED = 31;

    private static final int SET_ROLE_INFO_SUCCESS = 35;
    private static final int SET_ROLE_INFO_FAILED = 36;

    private static final int PAY_SUCCESS = 40;
    private static final int PAY_CANCEL = 41;
    private static final int PAY_FAILED = 42;

    /**
     * The game's listener. It may be replaced at any time and is read anew for each handled
     * message.
     */
    private ISdkResultListener sdkResultListener;

    public void setSdkResultListener(ISdkResultListener sdkResultListener) {
        this.sdkResultListener = sdkResultListener;
    }

    /**
     * Built with Looper.getMainLooper() rather than the current thread's looper. This lets the
     * object be created on a thread without a looper, and handleMessage still runs on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no listener set, the message is consumed and discarded. It is not kept for a
            // listener set later.
            if(sdkResultListener == null){
                return;
            }
            switch (msg.what){
                case EXIT_SUCCESS:
                    sdkResultListener.onExitSuccess();
                    break;
                case EXIT_FAILED:
                    // A failure posted with a null message arrives here as a null String, since
                    // the cast accepts null.
                    sdkResultListener.onExitFailed((String) msg.obj);
                    break;

                case INIT_SUCCESS:
                    sdkResultListener.onInitSuccess();
                   break;
                case INIT_FAILED:
                    sdkResultListener.onInitFailed((String) msg.obj);
                    break;

                case LOGIN_SUCCESS:{
                    // String.valueOf turns a null token into the text "null", whereas the failure
                    // cases pass null through their casts.
                    String token = String.valueOf(msg.obj);
                    sdkResultListener.onLoginSuccess(token);
                    break;
                }
                case LOGIN_CANCEL:
                    sdkResultListener.onLoginCancel();
                    break;
                case LOGIN_FAILED:
                    sdkResultListener.onLoginFailed((String) msg.obj);
                    break;

                case LOGOUT_SUCCESS:
                    sdkResultListener.onLogoutSuccess();
                    break;
                case LOGOUT_FAILED:
                    sdkResultListener.onLogoutFailed((String) msg.obj);
                    break;

                case PAY_SUCCESS:{
                    // getData creates an empty Bundle if none was set, so a missing key yields a
                    // null string rather than an exception.
                    Bundle bundle = msg.getData();
                    String orderId = bundle.getString(PAY_ORDER_ID);
                    String cpOrderId = bundle.getString(PAY_CP_ORDER_ID);
                    String extString = bundle.getString(EXT_STRING);
                    sdkResultListener.onPaySuccess(orderId, cpOrderId, extString);
                    break;
                }
                case PAY_CANCEL:{
                    Bundle bundle = msg.getData();
                    String cpOrderId = bundle.getString(PAY_CP_ORDER_ID);
                    sdkResultListener.onPayCancel(cpOrderId);
                    break;
                }
                case PAY_FAILED:{
                    Bundle bundle = msg.getData();
                    String cpOrderId = bundle.getString(PAY_CP_ORDER_ID);
                    String errMsg = bundle.getString(ERR_MSG);
                    sdkResultListener.onPayFailed(cpOrderId, errMsg);
                    break;
                }
                case SET_ROLE_INFO_SUCCESS:
                    sdkResultListener.onSetRoleInfoSuccess();
                    break;
                case SET_ROLE_INFO_FAILED:
                    sdkResultListener.onSetRoleInfoFailed((String) msg.obj);
                    break;

                case SWITCH_ACCOUNT_SUCCESS:
                    // The cast requires obj to be an SYUserInfo, which is what
                    // onSwitchAccountSuccess posts.
                    sdkResultListener.onSwitchAccountSuccess((SYUserInfo) msg.obj);
                    break;
                case SWITCH_ACCOUNT_CANCEL:
                    sdkResultListener.onSwitchAccountCancel();
                    break;
                case SWITCH_ACCOUNT_FAILED:
                    sdkResultListener.onSwitchAccountFailed((String) msg.obj);
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }

        }
    };

    @Override
    public void onExitFailed(String msg) {
        // Message.obtain takes a message from the pool. Once sent, the message belongs to the
        // handler and must not be touched again.
        Message message = Message.obtain();
        message.what = EXIT_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onExitSuccess() {
        // Success calls carry no data, so a bare code is enough.
        handler.sendEmptyMessage(EXIT_SUCCESS);
    }

    @Override
    public void onInitFailed(String msg) {
        Message message = Message.obtain();
        message.what = INIT_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onInitSuccess() {
        handler.sendEmptyMessage(INIT_SUCCESS);
    }

    @Override
    public void onLoginCancel() {
        handler.sendEmptyMessage(LOGIN_CANCEL);
    }

    @Override
    public void onLoginFailed(String msg) {
        Message message = Message.obtain();
        message.what = LOGIN_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onLoginSuccess(String token) {
        // The token rides in obj and is converted back with String.valueOf on the main thread.
        Message message = Message.obtain();
        message.what = LOGIN_SUCCESS;
        message.obj = token;
        handler.sendMessage(message);
    }

    @Override
    public void onLogoutFailed(String msg) {
        Message message = Message.obtain();
        message.what = LOGOUT_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onLogoutSuccess() {
        handler.sendEmptyMessage(LOGOUT_SUCCESS);
    }

    @Override
    public void onPayCancel(String cpOrderId) {
        // Only the cpOrderId key is set, and the PAY_CANCEL case reads just that key.
        Bundle bundle = new Bundle();
        bundle.putString(PAY_CP_ORDER_ID, cpOrderId);

        Message message = Message.obtain();
        message.what = PAY_CANCEL;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onPayFailed(String cpOrderId, String errMsg) {
        Bundle bundle = new Bundle();
        // Both strings go into the Bundle. An empty errMsg, as CallBack sends, arrives unchanged.
        bundle.putString(ERR_MSG, errMsg);
        bundle.putString(PAY_CP_ORDER_ID, cpOrderId);

        Message message = Message.obtain();
        message.what = PAY_FAILED;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onPaySuccess(String orderId, String cpOrderId, String extString) {
        // Three strings are more than obj can carry, hence the Bundle. orderId, cpOrderId and
        // extString are read back from the same three keys in the PAY_SUCCESS case.
        Bundle bundle = new Bundle();
        bundle.putString(PAY_ORDER_ID, orderId);
        bundle.putString(PAY_CP_ORDER_ID, cpOrderId);
        bundle.putString(EXT_STRING, extString);

        Message message = Message.obtain();
        message.what = PAY_SUCCESS;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onSetRoleInfoFailed(String msg) {
        Message message = Message.obtain();
        message.what = SET_ROLE_INFO_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onSetRoleInfoSuccess() {
        handler.sendEmptyMessage(SET_ROLE_INFO_SUCCESS);
    }

    @Override
    public void onSwitchAccountCancel() {
        handler.sendEmptyMessage(SWITCH_ACCOUNT_CANCEL);
    }

    @Override
    public void onSwitchAccountFailed(String msg) {
        Message message = Message.obtain();
        message.what = SWITCH_ACCOUNT_FAILED;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onSwitchAccountSuccess(SYUserInfo userInfo) {
        // Unlike the other success calls, this one carries an object: the user info built by the
        // caller.
        Message message = Message.obtain();
        message.what = SWITCH_ACCOUNT_SUCCESS;
        message.obj = userInfo;
        handler.sendMessage(message);
    }

}
