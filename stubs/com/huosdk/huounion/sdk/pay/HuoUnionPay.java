package com.huosdk.huounion.sdk.pay;

import android.text.TextUtils;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUser;

/**
 * STAND-IN for the HuoUnion channel SDK: billing. Nothing is paid here: every order answers
 * onPayFail(-1) unless a test called {@link #payNext()} first, which pays the next order.
 */
public class HuoUnionPay {
    private static final HuoUnionPay INSTANCE = new HuoUnionPay();
    private boolean payNext;

    public static HuoUnionPay getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the next order is paid (once). */
    public static void payNext() {
        INSTANCE.payNext = true;
    }

    public void pay(Order order) {
        final IHuoUnionSDKCallback cb = HuoUnionHelper.getInstance().callback();
        final boolean paid = payNext && HuoUnionUser.getInstance().signedIn() != null
                && !TextUtils.isEmpty(order.cpOrderId) && order.productPrice > 0;
        payNext = false;
        HuoUnionHelper.post(() -> {
            if (paid) {
                cb.onPaySuccess();
            } else {
                cb.onPayFail(-1, "未支付");
            }
        });
    }
}
