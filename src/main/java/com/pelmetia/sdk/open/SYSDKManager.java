/*
 * Routes every public SDK call (init, login, real-name certification, logout, pay, role upload,
 * account switch, exit) either to built-in dialogs and test flows when SDKConfing.TEST_MODE is
 * set, or to the third-party ISYApi, and reports outcomes through ISdkResultListener. thirdApi is
 * only assigned in initSdk (via setThirdParam), so initSdk has to run before the other public
 * methods that use it. Payment goes pay → postPay, which creates an order on the server; in test
 * mode postPay then calls postOrder, which fetches a payment form and opens SYTestPayActivity,
 * otherwise the order is handed to thirdApi.pay. Server replies are JSON with "code" (200 means
 * success), "data" and an "info" error message.
 */
package com.pelmetia.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.pelmetia.sdk.certification.alert.SYCertificationDialog;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.activity.SYTestPayActivity;
import com.pelmetia.sdk.core.dialog.SYLoginDialog;
import com.pelmetia.sdk.core.dialog.SYMoneyDialog;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.model.manage.UserInfoManage;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一SDK管理
 */
public class SYSDKManager {
    private static final String TAG = "SYSDKManager";
    //第三方API
    private ISYApi thirdApi = null;

    //SDK接口回调
    public ISdkResultListener SDKListener;

    /**
     * 下订单流程
     *
     * @param orderInfo   支付信息
     * @param ordernumber 服务端返回的 orderId
     */
    private void postOrder(final SYOrderInfo orderInfo, final String ordernumber) {
        // The request body holds only the server-side order number from postPay, with leading
        // whitespace removed by stringToTrim.
        Map<String, String> map = new HashMap<String, String>();
        map.put("out_trade_no", stringToTrim(ordernumber));
        LogUtils.i(TAG, "payOrder获取支付H5：map:" + map.toString());
        HttpUtils.doPost(SDKConfing.PAY_ORDER, map, new HttpCallBack() {

            @Override
            public void doSuccess(String result) {
                try {
                    // A non-200 code is reported with the server's "info" text, and malformed JSON
                    // is reported through the catch block below; both go through postFailure.
                    JSONObject jobj = new JSONObject(result);
                    JSONObject obj = jobj.optJSONObject("data");
                    int code = jobj.optInt("code");
                    if (code == 200) {
                        // Outside test mode a 200 reply starts nothing here. In test mode the
                        // "form" string from "data" is handed to SYTestPayActivity together with
                        // both order identifiers.
                        if (SDKConfing.TEST_MODE) {
                            Intent intent = new Intent(SYSDK.getInstance().getActivity(), SYTestPayActivity.class);
                            intent.putExtra("ordernumber", ordernumber);
                            intent.putExtra("orderInfo", orderInfo);
                            intent.putExtra("data", obj.optString("form"));
                            SYSDK.getInstance().getActivity().startActivity(intent);
                        }
                    } else {
                        String msg = jobj.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "payOrder获取支付H5失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "payOrder数据解析错误", e);
                    postFailure("获取支付H5失败");
                }
            }

            @Override
            public void doFailure(String msg, int code) {
                SDKListener.onPayFailed("", code + "");
                postFailure("获取支付H5失败");
            }

            // Failures are reported against the game's own order id (cpOrderId), not the server
            // order number.
            private void postFailure(String msg) {
                SDKListener.onPayFailed(orderInfo.getCpOrderId(), msg);
            }
        }, "payOrder");
    }

    /**
     * 创建订单-支付
     *
     * @param orderInfo
     * @param payWay
     * @param context
     */
    private void postPay(final SYOrderInfo orderInfo, String payWay, final Activity context) {
        // 请求头
        Map<String, String> map = new HashMap<String, String>();
        // All five values pass through stringToTrim, so a null getter result throws
        // NullPointerException before any request is sent.
        map.put("cp_order_num", stringToTrim(orderInfo.getCpOrderId()));      // 订单号
        map.put("area_server", stringToTrim(orderInfo.getServerName()));      // 区服id 服务器ID
        map.put("game_role_name", stringToTrim(orderInfo.getRoleName()));     // 角色名称
        map.put("payment_amount", stringToTrim(orderInfo.getMoney()));        // 支付金额
        map.put("payment_method", stringToTrim(payWay));                      // 支付方式
        // The map is replaced by whatever getRequestParamString returns for the "pay_createOrder"
        // key, and that result is what gets posted.
        map = HttpUtils.getRequestParamString(map, "pay_createOrder");
        LogUtils.i(TAG, "pay_createOrder支付创建订单信息：map:" + map.toString());
        HttpUtils.doPost(SDKConfing.CREATE_ORDER, map, new HttpCallBack() {

            @Override
            public void doSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject obj = jobj.optJSONObject("data");
                    int code = jobj.optInt("code");
                    if (code == 200) {
                        // "order_id" from the reply's "data" object becomes the server order id
                        // used in both branches below.
                        String orderId = obj.optString("order_id");

                        if (SDKConfing.TEST_MODE) {
                            // In test mode the server order id is passed straight on to postOrder
                            // instead of the third-party payment.
                            postOrder(orderInfo, orderId);
                        } else {
                            LogUtils.i(TAG, "支付创建订单成功 cpOrderId:" + orderInfo.getCpOrderId() + "__orderId：" + orderId);
                            //第三方支付使用单独的副本，原对象记下服务端返回的orderId
                            SYOrderInfo clone = orderInfo.getClone();
                            // Example: if the game's id is "A1" and the server returns "S9", the
                            // original ends with cpOrderId "A1" and orderId "S9", while the object
                            // sent to thirdApi.pay has cpOrderId "S9" and an empty orderId.
                            orderInfo.setOrderId(orderId);
                            clone.setCpOrderId(orderId);
                            clone.setOrderId("");
                            thirdApi.pay(clone, context);
                        }

                    } else {
                        String msg = jobj.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "pay_createOrder支付创建订单失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "pay_createOrder数据解析错误", e);
                    postFailure("支付创建订单失败");
                }
            }

            @Override
            public void doFailure(String msg, int code) {
                SDKListener.onPayFailed("", code + "");
                postFailure("支付创建订单失败");
            }

            // Like postOrder, failures here are keyed by the game's order id.
            private void postFailure(String msg) {
                SDKListener.onPayFailed(orderInfo.getCpOrderId(), msg);
            }
        }, "pay_createOrder");
    }

    /**
     * 上传角色信息
     *
     * @param info
     */
    private void postRole(final SYRoleInfo info) {
        LogUtils.i(TAG, "roleInfo_getUserInfo cp 上传角色信息：" + info.toString());
        Map<String, String> map = new HashMap<String, String>();
        // Only the server name and role name are sent; any other SYRoleInfo fields go only to the
        // third-party report in submitRoleInfo.
        map.put("area_server", stringToTrim(info.getServerName()));
        map.put("game_role_name", stringToTrim(info.getRoleName()));
        HttpUtils.doPost(SDKConfing.GET_USER_INFO, map, new HttpCallBack() {
            @Override
            public void doSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject obj = jobj.optJSONObject("data");
                    int code = jobj.optInt("code");
                    // Success is signalled purely by code 200, and the "data" object is not read.
                    if (code == 200) {
                        SDKListener.onSetRoleInfoSuccess();
                    } else {
                        String msg = jobj.optString("info");
                        postFailure(msg);
                        LogUtils.i(TAG, "roleInfo_getUserInfo 上传角色信息失败：code:" + code + "__msg:" + msg);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "roleInfo_getUserInfo 数据解析错误", e);
                    postFailure("上传角色信息失败");
                }
            }

            @Override
            public void doFailure(String msg, int code) {
                postFailure("上传角色信息失败");
            }

            private void postFailure(String msg) {
                SDKListener.onSetRoleInfoFailed(msg);
            }
        }, "roleInfo_getUserInfo ");
    }

    /**
     * 初始化数据
     */
    private void setThirdParam() {
        // Both fields are pulled from the SYSDK singleton, so a listener set on this object
        // earlier is overwritten here.
        this.thirdApi = SYSDK.getInstance().getThirdApi();//第三方的SDK 接口api
        this.SDKListener = SYSDK.getInstance().getSDKListener();// 各种回调
    }

    /**
     * UI线程提示
     *
     * @param act
     * @param msg
     */
    final void showToast(final Activity act, final String msg) {
        // Posting to the UI thread lets this be called from any thread; Android runs the Runnable
        // at once if already on the UI thread.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 将字符串开头的空格去掉
     *
     * @param str
     * @return
     */
    private String stringToTrim(String str) {
        // Only leading whitespace (per Character.isWhitespace) is removed and trailing spaces
        // stay, so "  12 " becomes "12 ". An empty or all-whitespace string gives "", and null
        // throws NullPointerException.
        char[] ch = str.toCharArray();
        int start = 0;
        while (start < ch.length && Character.isWhitespace(ch[start])) {
            start++;
        }
        return str.substring(start);
    }

    /**
     * sdk 初始化
     *
     * @param activity
     */
    public void initSdk(Context activity) {
        // This has to come first because the steps below dereference thirdApi and SDKListener.
        setThirdParam();
        //初始化配置
        ConfigInfo.getInstance().init(activity);
        SDKConfing.initHttp();

        // In test mode the SYSDK callback gets a success report before third-party init runs, and
        // third-party init still runs afterwards.
        if (SDKConfing.TEST_MODE) {
            SYSDK.getInstance().getCallBack().initSdk("", CallBack.CODE_SUCCESS);
        }
        // onInitSuccess is reached only if thirdApi.initSdk returns without throwing; any
        // exception turns into onInitFailed.
        try {
            // 第三方的初始化
            thirdApi.initSdk(activity);
            // 初始化成功回调
            SDKListener.onInitSuccess();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            SDKListener.onInitFailed("失败");
        }
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        try {
            // In test mode the login dialog's result is cast to SYUserInfo and only its token is
            // passed on.
            if (SDKConfing.TEST_MODE) {
                SYLoginDialog syLoginDialog = new SYLoginDialog(activity);
                syLoginDialog.setResult(new ICallBack.Result() {
                    @Override
                    public void success(Object obj) {
                        SYUserInfo info = (SYUserInfo) obj;
                        SDKListener.onLoginSuccess(info.getToken());
                    }

                    @Override
                    public void failed(String msg, int resultCode) {

                    }
                });
                syLoginDialog.show(activity, activity.getFragmentManager());
            } else {
                // Outside test mode, reporting the login result is left to the third-party
                // implementation.
                thirdApi.login(activity);
            }

        } catch (Exception e) {
            // Only exceptions thrown while creating or showing the dialog, or inside
            // thirdApi.login, reach this callback.
            LogUtils.e(TAG, e);
            SDKListener.onLoginFailed("失败");
        }
    }

    /**
     * 实名认证
     *
     * @param activity
     * @param uid          传给实名窗口的参数
     * @param isShowDialog 为 true 时才显示实名窗口
     */
    public void certification(final Activity activity, String uid, boolean isShowDialog) {
        try {
            // Outside test mode, or when isShowDialog is false, the method does nothing.
            if (SDKConfing.TEST_MODE && isShowDialog) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                Log.e("根视图", content + "");
                //平铺式，替换根视图内容
                final SYCertificationDialog certificationDialog = new SYCertificationDialog(uid);
                // A successful certification closes the fragment and is then reported as a login
                // success, using the token kept by UserInfoManage.
                certificationDialog.setResult(new ICallBack.Result() {
                    @Override
                    public void success(Object msg) {
                        Log.e(TAG, "实名认证成功，" + msg);
                        showToast(activity, "实名认证成功");
                        certificationDialog.closeDialog(true);
                        SDKListener.onLoginSuccess(UserInfoManage.getInstance().getToken());
                    }

                    @Override
                    public void failed(String msg, int resultCode) {
                        Log.e(TAG, "实名认证失败，msg:" + msg);
                        showToast(activity, "实名认证失败");
                        certificationDialog.closeDialog(false);
                    }
                });
                // The fragment replaces the activity's content container rather than being shown
                // as a floating dialog; commitAllowingStateLoss lets the commit go through even
                // after the activity has saved its state.
                activity.getFragmentManager()
                        .beginTransaction()
                        .replace(android.R.id.content, certificationDialog)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Errors here are only logged and no listener callback fires.
            LogUtils.e(TAG, "实名认证失败:" + e);
        }
    }

    /**
     * 登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        try {
            if (SDKConfing.TEST_MODE) {
                // Test mode reports logout success at once without calling thirdApi.
                SDKListener.onLogoutSuccess();
            } else {
                thirdApi.logout(activity);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            SDKListener.onLogoutFailed("失败");
        }
    }

    /**
     * 支付
     *
     * @param orderInfo
     * @param activity
     */
    public void pay(final SYOrderInfo orderInfo, final Activity activity) {
        try {
            if (SDKConfing.TEST_MODE) {

                // The money dialog returns a String array of amount then payment method; the
                // amount overwrites orderInfo's money before the order is created.
                SYMoneyDialog moneyDialog = new SYMoneyDialog(activity);
                moneyDialog.setResult(new ICallBack.Result() {
                    @Override
                    public void success(Object obj) {
                        //拿到钱数和支付方式
                        String[] strings = (String[]) obj;
                        //设置支付金额
                        orderInfo.setMoney(strings[0]);
                        //下订单流程
                        postPay(orderInfo, strings[1], activity);
                    }

                    @Override
                    public void failed(String msg, int resultCode) {

                    }
                });
                moneyDialog.show(activity, activity.getFragmentManager());
            } else {
                // Outside test mode the order's existing amount is used, with payment method "0".
                postPay(orderInfo, "0", activity);
            }
        } catch (Exception e) {
            // This catch covers only synchronous failures. postPay started from the dialog
            // callback runs outside this try block.
            LogUtils.e(TAG, e);
            SDKListener.onPayFailed("", "失败");
        }
    }

    /**
     * 上传角色信息
     *
     * @param info
     * @param activity
     */
    public void submitRoleInfo(SYRoleInfo info, Activity activity) {
        // The server upload is asynchronous, so the third-party report is sent without waiting for
        // it, and each reports its own outcome.
        try {
            // 上传角色信息到服务器
            postRole(info);
            // 第三方的上报
            thirdApi.submitRoleInfo(info, activity);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            // This is the only listener call guarded against null, so a failure before initSdk has
            // set the listener is still only logged.
            if (SDKListener != null) {
                SDKListener.onSetRoleInfoFailed("失败");
            }
        }
    }

    /**
     * 切换账户
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {
        try {
            if (SDKConfing.TEST_MODE) {
                SYLoginDialog syLoginDialog = new SYLoginDialog(activity);
                syLoginDialog.setResult(new ICallBack.Result() {
                    // A successful switch is reported as a logout first, then as the switch with
                    // the new SYUserInfo, in that order.
                    @Override
                    public void success(Object obj) {
                        //退出成功回调
                        SDKListener.onLogoutSuccess();
                        //切换账号成功回调
                        SDKListener.onSwitchAccountSuccess((SYUserInfo) obj);
                    }

                    @Override
                    public void failed(String msg, int resultCode) {

                    }
                });
                syLoginDialog.show(activity, activity.getFragmentManager());
            } else {
                thirdApi.switchAccount(activity);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            SDKListener.onSwitchAccountFailed("失败");
        }
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(Activity activity) {
        try {
            if (SDKConfing.TEST_MODE) {
                // As with logout, test mode reports exit success at once and never calls thirdApi.
                SDKListener.onExitSuccess();
            } else {
                thirdApi.exit(activity);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            SDKListener.onExitFailed("失败");
        }
    }

}
