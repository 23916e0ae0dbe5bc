/*
 * Shows a test payment form. show adds the dialog through a fragment transaction, and onCreateView
 * inflates a layout found by name. On submit, the listener checks that an amount was entered and
 * hands the amount and payment method to the result given to setResult. setResult should be called
 * before the user can press submit, since with a null result the dialog only closes.
 */
package com.pelmetia.sdk.core.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.open.ICallBack;

/**
 * 测试环境支付窗口：输入金额、选择支付方式，结果为 String[]{金额, 支付方式}
 */
@SuppressLint("ValidFragment")
public class SYMoneyDialog extends SYBaseDialog {

    private static final String TAG = "SYMoneyDialog";

    private EditText moneyEt;
    private RadioButton wechatRb;

    private Context mContext;
    private ICallBack.Result result;

    //系统重建时使用，见 SYBaseDialog.onCreate
    public SYMoneyDialog() {
    }

    @SuppressLint("ValidFragment")
    public SYMoneyDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("SYCustomWhiteDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("sy_dialog_money"), container, false);
        // Views are found by their id names. If the layout lacks sy_pay_submit, the
        // setOnClickListener call below throws.
        moneyEt = (EditText) root.findViewById(getId("sy_pay_money"));
        wechatRb = (RadioButton) root.findViewById(getId("sy_pay_wechat"));
        Button submitBt = (Button) root.findViewById(getId("sy_pay_submit"));
        submitBt.setOnClickListener(clickSubmit);
        return root;
    }

    public void setResult(ICallBack.Result result) {
        this.result = result;
    }

    public SYMoneyDialog show(Context context, FragmentManager fm) {
        // Returns null when fm is null, without showing anything, so callers should check the
        // returned value.
        SYMoneyDialog sy = null;
        if (fm == null)
            LogUtils.e(TAG, "show error : fragment manager is null.");
        else {
            sy = this;
            LogUtils.d(TAG, "show SYMoneyDialog");
            FragmentTransaction fmt = fm.beginTransaction();
            fmt.add(this, TAG);
            fmt.show(this);
            // Lets show run even after the host has saved its state, at the cost that the dialog
            // may be lost if that state is restored.
            fmt.commitAllowingStateLoss();
        }
        return sy;
    }

    public View.OnClickListener clickSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes spaces only, so "1 0" becomes "10"; any other non-empty text is accepted as
            // the amount.
            String money = moneyEt.getText().toString().replace(" ", "");
            if (money.equals("")) {
                ToastUtil.showToast("请输入金额");
                return;
            }
            // Any state other than the WeChat button checked, including neither button checked,
            // gives alipay.
            String payWay = wechatRb.isChecked() ? "wechat" : "alipay";
            // Dismisses before the callback, so the result is delivered while the dialog is
            // already closing.
            dismiss();
            if (result != null) {
                result.success(new String[]{money, payWay});
            }
        }
    };
}
