/*
 * Shows a name and ID-number form inside a Fragment and sends it to SUBMIT_URL for the uid given
 * at construction. The submit listener strips spaces, validates the name and fills an
 * SYCertificationInfo with game id and key from ConfigInfo. submitCertificationInfo then posts it
 * with an x-time header and an x-sign digest built from that same time. The outcome goes to the
 * ICallBack.Result set through setResult. onCreateView binds the views by resource name, and
 * onViewCreated wires the close control and sizes the panel to the screen.
 */
package com.pelmetia.sdk.certification.alert;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmetia.sdk.certification.SYCertificationConfig;
import com.pelmetia.sdk.certification.http.HttpCallBack;
import com.pelmetia.sdk.certification.http.HttpUtils;
import com.pelmetia.sdk.certification.model.SYCertificationInfo;
import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.SYInflaterUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.open.ICallBack;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SYCertificationDialog extends Fragment  {
    private LinearLayout certification_view;
    private EditText certification_name;
    private EditText certification_number;
    private Button certification_submit;
    private SYCertificationInfo syCertificationInfo;
    private View view;
    private ICallBack.Result result;
    private String uid;

    //系统重建时使用，见 onCreate
    public SYCertificationDialog() {
    }

    /**
     * The uid lives only in this field, not in the fragment arguments, so it is lost when the
     * system recreates the fragment; that is why onCreate closes a restored instance.
     */
    public SYCertificationDialog(String uid) {
        this.uid = uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统重建的页面已失去 uid 与回调，直接关闭
        if (savedInstanceState != null) {
            closeDialog(true);
        }
    }

    /**
     * Concatenates the fields with no separators, in the order game id, ID number, name, uid,
     * time, game key, then digests the result; time must be the same value sent as x-time. For
     * example, "7", "123", "张三", "u1", 1000 and "k" give "7123张三u11000k".
     */
    private String getSign(SYCertificationInfo syCertificationInfo,long time){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(syCertificationInfo.getGame_id());
        stringBuffer.append(syCertificationInfo.getNumber());
        stringBuffer.append(syCertificationInfo.getName());
        stringBuffer.append(syCertificationInfo.getUid());
        stringBuffer.append(time);
        stringBuffer.append(syCertificationInfo.getGame_key());
        return HttpUtils.digest(stringBuffer.toString());
    }

    /**
     * Accepts only characters from U+4E00 to U+9FA5, with at most one middle dot (· or •), and
     * that dot needs such characters on both sides. "阿依·古丽" passes, while "·张三", "a·b·c" and "Tom"
     * fail.
     */
    public static boolean isLegalName(String realName) {
        // 存在中间点分割名字
        if (realName.contains("·") || realName.contains("•")) {
            return realName.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            return realName.matches("^[\\u4e00-\\u9fa5]+$");
        }
    }

    private String urlCode(String str) {
        return str;
    }

    public View.OnClickListener clickSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.replace removes every space, so "张 三" is checked as "张三"; other whitespace,
            // such as tabs, stays.
            String name = certification_name.getText().toString().replace(" ","");
            String number = certification_number.getText().toString().replace(" ","");

            if (name.equals("")) {
                ToastUtil.showToast("姓名不能为空");
                return;
            }
            if (!isLegalName(name)) {
                ToastUtil.showToast("输入的姓名不规范");
                return;
            }
            // The ID number is only checked for being non-empty here.
            if (number.equals("")) {
                ToastUtil.showToast("身份证号不能为空");
                return;
            }

            syCertificationInfo = new SYCertificationInfo();
            syCertificationInfo.setName(name);
            syCertificationInfo.setNumber(number);
            syCertificationInfo.setGame_id(String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("cp_game_id")));
            syCertificationInfo.setGame_key(String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("cp_game_key")));
            syCertificationInfo.setUid(uid);
            submitCertificationInfo(syCertificationInfo);

        }
    };

    /**
     * commitAllowingStateLoss lets the detach run even after state has been saved, as in the
     * onCreate restore path; passing false does nothing.
     */
    public void closeDialog(boolean flag) {
        if (flag) {
            getFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
        }
    }

    private void submitCertificationInfo(SYCertificationInfo syCertificationInfo){
        Map<String, String> param = new HashMap<>();
        param.put("uid", syCertificationInfo.getUid());
        param.put("realname", syCertificationInfo.getName());
        param.put("idcard", syCertificationInfo.getNumber());
        param.put("game_id", syCertificationInfo.getGame_id());

        // Seconds since the epoch; this single value feeds both x-time and getSign.
        long time = System.currentTimeMillis() / 1000;

        Map<String,String> heads = new HashMap<>();
        heads.put("Content-Type","multipart/form-data");
        heads.put("x-time", urlCode(String.valueOf(time)));
        heads.put("x-sign",urlCode(getSign(syCertificationInfo,time)));
        // 执行请求
        HttpUtils.doPost(SYCertificationConfig.SUBMIT_URL, param,heads, "certification", new HttpCallBack() {
            // Failures are forwarded with code 1 only when a callback has been set.
            private void postFailure(String msg) {
                if (result!=null) {
                    result.failed(msg, 1);
                }
            }

            @Override
            public void doFailure(String msg, int code) {
                LogUtils.e("ContentValues", "certification_" + msg);
                postFailure("实名认证失败");
            }

            @Override
            public void doSuccess(String result) {
                // result is used directly here, so setResult must have been called before a
                // successful response arrives.
                SYCertificationDialog.this.result.success("实名认证成功");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by name through SYInflaterUtils, not through R
        // constants.
        view = inflater.inflate(SYInflaterUtils.getLayout(getActivity(), "sy_dialog_certification"), container, false);

        certification_view = (LinearLayout) view.findViewById(SYInflaterUtils.getId(getActivity(), "sy_certification_view"));
        certification_name = (EditText) view.findViewById(SYInflaterUtils.getId(getActivity(), "sy_certification_name"));
        certification_number = (EditText) view.findViewById(SYInflaterUtils.getId(getActivity(), "sy_certification_number"));
        certification_submit = (Button) view.findViewById(SYInflaterUtils.getId(getActivity(), "sy_certification_submit"));

        certification_submit.setOnClickListener(clickSubmit);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(SYInflaterUtils.getId(getActivity(), "sy_certification_detach")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(true);
            }
        });

        LinearLayout.LayoutParams certificationViewlayoutParams = (LinearLayout.LayoutParams) certification_view.getLayoutParams();
        // 获取屏幕尺寸

        Window window = getActivity().getWindow();

        Point point = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(point);

        // Both dimensions come from the shorter screen side. In landscape 1920x1080, width is
        // 1080*0.82*1.1 ≈ 974 and height is 1080*0.694 ≈ 749. In portrait 1080x1920, width is
        // 1080*0.888 ≈ 959 and height is 1080*0.8 = 864.
        if (point.x >= point.y) {
            certificationViewlayoutParams.width = (int)(point.y*0.82F*1.1);
            certificationViewlayoutParams.height = (int)(point.y*0.694F);
        } else {
            certificationViewlayoutParams.width = (int)(point.x*0.888F);
            certificationViewlayoutParams.height = (int)(point.x*0.8F);
        }
        certification_view.setLayoutParams(certificationViewlayoutParams);
    }

    public void setResult(ICallBack.Result result) {
        this.result = result;
    }
}
