/*
 * Shows a two-button confirmation with a title and a message. Callers go through Builder, which
 * puts the texts in the fragment arguments, hands both click listeners to the new instance and
 * adds it to a FragmentManager. onCreateView reads the arguments and forwards each button click to
 * its listener, and onStart sizes the window. Back and outside touches cannot cancel the dialog,
 * so the listeners must dismiss it themselves.
 */
package com.pelmetia.sdk.core.dialog;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.pelmetia.sdk.core.utils.LogUtils;

@SuppressLint("ValidFragment")
public class SYConfirmDialog extends SYBaseDialog {

    private static final String TAG = "SYConfirmDialog";

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSubmit;

    /**
     * Held only in fields, not in the arguments, so they are lost when the system recreates the
     * fragment.
     */
    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancelClick;

    private Context mContext;

    //系统重建时使用，见 SYBaseDialog.onCreate
    public SYConfirmDialog() {
    }

    @SuppressLint("ValidFragment")
    public SYConfirmDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnConfirmListener(View.OnClickListener mConfirmClick) {
        this.mConfirmClick = mConfirmClick;
    }

    public void setOnCancelListener(View.OnClickListener mCancelClick) {
        this.mCancelClick = mCancelClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyle("SYCustomWhiteDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View root = inflater.inflate(getLayout("sy_dialog_confirm"), container, false);
        tvTitle = (TextView) root.findViewById(getId("sy_tv_title"));
        tvContent = (TextView) root.findViewById(getId("sy_tv_content"));
        tvCancel = (TextView) root.findViewById(getId("sy_tv_confirm_cancel"));
        tvSubmit = (TextView) root.findViewById(getId("sy_tv_confirm_submit"));

        Bundle data = getArguments();
        // Arguments are absent only for an instance not made by Builder; both text views then keep
        // whatever the layout gives them.
        if (data != null) {
            CharSequence title = data.getCharSequence("title");
            CharSequence content = data.getCharSequence("content");
            tvTitle.setText(title);
            tvContent.setText(content);
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button do nothing, and the dialog stays open.
                if (mConfirmClick != null)
                    mConfirmClick.onClick(v);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClick != null)
                    mCancelClick.onClick(v);
            }
        });
        setCancelable(false);
        return root;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Sizes come from the shorter screen side so the shape holds in both orientations. On
        // 1080x1920 portrait the dialog is 756x453; on 1920x1080 landscape it is about 831x453,
        // because width gets an extra factor of 1.1.
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (0.7f * point.y * 1.1);
            window.getAttributes().height = (int) (0.42f * point.y);
        } else {
            window.getAttributes().width = (int) (0.7f * point.x);
            window.getAttributes().height = (int) (0.42f * point.x);
        }
        window.setGravity(Gravity.CENTER);
        // The attributes are changed in place before super.onStart shows the dialog, so the new
        // size applies when the window first appears.
        super.onStart();
    }

    public static class Builder {

        private Bundle mmBundle;
        private View.OnClickListener mmConfirmClick;
        private View.OnClickListener mmCancelClick;

        {
            // Runs for each new Builder, so every builder starts with its own empty Bundle.
            mmBundle = new Bundle();
        }

        private SYConfirmDialog create(Context context) {
            SYConfirmDialog sy = new SYConfirmDialog(context);
            sy.setArguments(mmBundle);
            sy.setOnConfirmListener(mmConfirmClick);
            sy.setOnCancelListener(mmCancelClick);
            return sy;
        }

        public Builder setContent(CharSequence content) {
            mmBundle.putCharSequence("content", content);
            return this;
        }

        public Builder setOnCancelListener(View.OnClickListener mCancelClick) {
            mmCancelClick = mCancelClick;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener mConfirmClick) {
            mmConfirmClick = mConfirmClick;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mmBundle.putCharSequence("title", title);
            return this;
        }

        /**
         * Returns null and shows nothing when fm is null, so callers must check the result. A
         * second show adds another dialog under the same tag.
         */
        public SYConfirmDialog show(Context context, FragmentManager fm) {
            SYConfirmDialog sy = null;
            if (fm == null)
                LogUtils.e(TAG, "show error : fragment manager is null.");
            else {
                sy = create(context);
                LogUtils.d(TAG, "show ConfirmDialog");
                FragmentTransaction fmt = fm.beginTransaction();
                fmt.add(sy, TAG);
                fmt.show(sy);
                // Committing with state loss lets show run after the host has saved its state,
                // instead of throwing.
                fmt.commitAllowingStateLoss();
            }
            return sy;
        }

    }

}
