/*
 * Account login form shown as a dialog. show adds this instance to a FragmentManager, onCreateView
 * wires the submit and register controls, and onStart sizes the window. Submit checks the name and
 * password and posts the name with a SHA-256 digest of the password to the LOGIN endpoint. On a
 * 200 reply it stores the token, closes the dialog and starts certification. setResult must be
 * called before submit for any outcome to reach the caller, and the register link swaps this
 * dialog for SYRegisterDialog.
 */
package com.pelmetia.sdk.core.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetia.sdk.certification.SYCertification;
import com.pelmetia.sdk.core.SDKConfing;
import com.pelmetia.sdk.core.http.HttpCallBack;
import com.pelmetia.sdk.core.http.HttpUtils;
import com.pelmetia.sdk.core.model.SYUserInfo;
import com.pelmetia.sdk.core.model.manage.UserInfoManage;
import com.pelmetia.sdk.core.utils.DigestUtils;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.core.utils.Utils;
import com.pelmetia.sdk.open.ICallBack;
import com.pelmetia.sdk.open.SYSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SYLoginDialog extends SYBaseDialog {

    private static final String TAG = "SYLoginDialog";

    private EditText nameEt;
    private EditText pwdEt;
    private Button submitBt;
    private TextView registerTv;

    private Context mContext;
    /**
     * May stay null; login outcomes are then not reported to anyone.
     */
    private ICallBack.Result result;

    //系统重建时使用，见 SYBaseDialog.onCreate
    public SYLoginDialog() {
    }

    @SuppressLint("ValidFragment")
    public SYLoginDialog(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("SYCustomWhiteDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout("sy_dialog_login"), container, false);
        nameEt = (EditText) root.findViewById(getId("sy_login_name"));
        pwdEt = (EditText) root.findViewById(getId("sy_login_pwd"));
        submitBt = (Button) root.findViewById(getId("sy_login_submit"));
        registerTv = (TextView) root.findViewById(getId("sy_login_register"));

        submitBt.setOnClickListener(clickSubmit);

        registerTv.setOnClickListener(clickRegister);

        return root;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Uses the same shorter-side rule as the confirm dialog, with larger factors; on 1080x1920
        // portrait the window is 959x864.
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (0.82f * point.y * 1.1);
            window.getAttributes().height = (int) (0.694f * point.y);
        } else {
            window.getAttributes().width = (int) (0.888f * point.x);
            window.getAttributes().height = (int) (0.8f * point.x);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public void setResult(ICallBack.Result result) {
        this.result = result;
    }

    /**
     * Unlike SYConfirmDialog.Builder, this adds the instance it is called on. It returns null when
     * fm is null.
     */
    public SYLoginDialog show(Context context, FragmentManager fm) {
        SYLoginDialog sy = null;
        if (fm == null)
            LogUtils.e(TAG, "show error : fragment manager is null.");
        else {
            sy = this;
            LogUtils.d(TAG, "show SYLoginDialog");
            FragmentTransaction fmt = fm.beginTransaction();
            fmt.add(this, TAG);
            fmt.show(this);
            fmt.commitAllowingStateLoss();
        }
        return sy;
    }

    public View.OnClickListener clickRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = (Activity) mContext;
            SYRegisterDialog dialog = new SYRegisterDialog(activity);
            dialog.show(activity, activity.getFragmentManager());
            // The register dialog is added before this one is dismissed.
            dismiss();
        }
    };

    public View.OnClickListener clickSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only space characters are removed, wherever they appear, so "a b" is sent as "ab";
            // tabs and newlines remain.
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
            // The request carries the SHA-256 digest of the password, not the typed text.
            submitParams.put("fromPassword", DigestUtils.getSHA256(pwd));

            HttpUtils.doPost(SDKConfing.LOGIN, submitParams, new HttpCallBack() {
                @Override
                public void doFailure(String msg, int code) {
                    LogUtils.e(TAG, "login_" + msg);
                    postFailure("登录失败");
                }

                @Override
                public void doSuccess(String result) {
                    // Stays true when the reply's data lacks "is_report". An is_report of 1 keeps
                    // it true, and any other value clears it.
                    boolean needReport = true;

                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.optJSONObject("data");
                        int code = json.optInt("code");
                        if (code == 200) {
                            String token = data.optString("val");
                            LogUtils.i(TAG, "logintoken:" + token);
                            UserInfoManage.getInstance().setToken(token);
                            SYUserInfo userInfo = new SYUserInfo("", token);
                            // The dialog is dismissed before certification starts, whatever
                            // needReport is.
                            dismiss();

                            if (data.has("is_report")) {
                                needReport = data.optInt("is_report") == 1;
                            }

                            SYCertification.getInstance().startCertification(SYSDK.getInstance().getActivity(),
                                    userInfo.getToken(), needReport);

                            // When needReport is true, this listener makes no success call to the
                            // caller.
                            if (SYLoginDialog.this.result != null && !needReport) {
                                SYLoginDialog.this.result.success(userInfo);
                            }
                        } else {
                            // A non-200 code sends the server's "info" text to the callback and
                            // also shows it as a toast.
                            String msg = json.optString("info");
                            postFailure(msg);
                            ToastUtil.showToast(msg);
                            LogUtils.i(TAG, "login请求失败：code:" + code + "__msg:" + msg);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "login数据解析错误", e);
                        // A reply that is not JSON reaches the caller as a generic failure, the
                        // same as a network failure.
                        postFailure("登录失败");
                    }
                }

                // Every failure reaches the callback with code 1, whatever the HTTP or server code
                // was.
                private void postFailure(String msg) {
                    if (SYLoginDialog.this.result != null) {
                        SYLoginDialog.this.result.failed(msg, 1);
                    }
                }
            }, "login");
        }
    };


}
