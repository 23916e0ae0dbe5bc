/*
 * Base for the SDK's DialogFragments: it looks up resource ids by name through SYInflaterUtils,
 * using the host activity, and closes any dialog the system recreates.
 */
package com.pelmetia.sdk.core.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

import com.pelmetia.sdk.core.utils.SYInflaterUtils;

public class SYBaseDialog extends DialogFragment {

    /**
     * These lookups use getActivity(), so they only work while the fragment is attached, from
     * onCreate on.
     */
    protected int getAnim(String pAnim) {
        return SYInflaterUtils.getAnim(getActivity(), pAnim);
    }

    protected int getColor(String pColor) {
        return SYInflaterUtils.getColor(getActivity(), pColor);
    }

    protected int getDrawable(String pDrawable) {
        return SYInflaterUtils.getDrawable(getActivity(), pDrawable);
    }

    protected int getId(String pId) {
        return SYInflaterUtils.getId(getActivity(), pId);
    }

    protected int getLayout(String pLayout) {
        return SYInflaterUtils.getLayout(getActivity(), pLayout);
    }

    protected int getString(String pString) {
        return SYInflaterUtils.getString(getActivity(), pString);
    }

    protected int getStyle(String pStyle) {
        return SYInflaterUtils.getStyle(getActivity(), pStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统重建（旋转、进程恢复）的对话框已失去调用方的上下文与回调，直接关闭
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }
}
