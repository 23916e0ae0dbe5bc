/*
 * Shows a registration form as a frameless dialog fragment, checks the typed account and password
 * locally, and posts the account with a SHA-256 hex digest of the password to SDKConfing.REGISTER.
 * The submit listener is created with the instance and attached in onCreateView. It reads the two
 * EditText fields found there and hands the server reply to a callback that HttpUtils delivers on
 * the main thread. Only a reply with code 200 dismisses the dialog.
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

import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.utils.DigestUtils;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试环境注册窗口
 */
@SuppressLint("ValidFragment")
public class SYRegisterDialog extends SYBaseDialog {

    private static final String TAG = "SYRegisterDialog";

    private EditText nameEt;
    private EditText pwdEt;

    private Context mContext;

    //系统重建时使用，见 SYBaseDialog.onCreate
    public SYRegisterDialog() {
    }

    @SuppressLint("ValidFragment")
    public SYRegisterDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is resolved from its name through the base class, so the dialog's look depends
        // on a style called SYCustomWhiteDialog being present in the app's resources.
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("SYCustomWhiteDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up from these name strings, so renaming a resource
        // means changing the matching string here as well.
        View root = inflater.inflate(getLayout("sy_dialog_register"), container, false);
        nameEt = (EditText) root.findViewById(getId("sy_register_name"));
        pwdEt = (EditText) root.findViewById(getId("sy_register_pwd"));
        Button submitBt = (Button) root.findViewById(getId("sy_register_submit"));
        submitBt.setOnClickListener(clickSubmit);
        return root;
    }

    /**
     * Returns this dialog once the add transaction is committed. When fm is null it returns null,
     * shows nothing and only logs an error.
     */
    public SYRegisterDialog show(Context context, FragmentManager fm) {
        SYRegisterDialog sy = null;
        if (fm == null)
            LogUtils.e(TAG, "show error : fragment manager is null.");
        else {
            sy = this;
            LogUtils.d(TAG, "show SYRegisterDialog");
            FragmentTransaction fmt = fm.beginTransaction();
            fmt.add(this, TAG);
            fmt.show(this);
            // Allowing state loss lets the dialog be added even after the host has saved its
            // state, where a plain commit would throw; the add may then be lost if the host is
            // later restored.
            fmt.commitAllowingStateLoss();
        }
        return sy;
    }

    public View.OnClickListener clickSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Spaces are removed before validation, so a typed "user 01" is checked and sent as
            // "user01".
            String name = nameEt.getText().toString().replace(" ", "");
            String pwd = pwdEt.getText().toString().replace(" ", "");

            if (!Utils.verifyAccount(name)) {
                ToastUtil.showToast("账号不合法");
                return;
            }

            if (!Utils.verifyPassword(pwd)) {
                ToastUtil.showToast("密码不合法");
                return;
            }

            Map<String, String> submitParams = new HashMap<>();
            submitParams.put("username", name);
            // Only the 64-character lowercase hex digest of the password is put in the form, under
            // the key fromPassword.
            submitParams.put("fromPassword", DigestUtils.getSHA256(pwd));

            HttpUtils.doPost(SDKConfing.REGISTER, submitParams, new HttpCallBack() {
                @Override
                public void doFailure(String msg, int code) {
                    LogUtils.e(TAG, "register_" + msg);
                    ToastUtil.showToast("注册失败");
                }

                @Override
                public void doSuccess(String result) {
                    // optInt and optString never throw, so the only JSONException here comes from
                    // a body that is not a JSON object. A reply without code reads as 0 and takes
                    // the failure branch.
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        if (code == 200) {
                            ToastUtil.showToast("注册成功，请登录");
                            // HttpUtils runs this callback on the main thread, which is why the
                            // fragment can be dismissed directly here.
                            dismiss();
                        } else {
                            String msg = json.optString("info");
                            ToastUtil.showToast(msg);
                            LogUtils.i(TAG, "register请求失败：code:" + code + "__msg:" + msg);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "register数据解析错误", e);
                        ToastUtil.showToast("注册失败");
                    }
                }
            }, "register");
        }
    };
}
