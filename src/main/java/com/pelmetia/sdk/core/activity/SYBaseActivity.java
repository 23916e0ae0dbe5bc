/*
 * Gives SDK activities short helpers that look up resource ids from their names at run time
 * through SYInflaterUtils.
 */
package com.pelmetia.sdk.core.activity;

import android.app.Activity;

import com.pelmetia.sdk.core.utils.SYInflaterUtils;

public class SYBaseActivity extends Activity {

    protected int getId(String pId) {
        return SYInflaterUtils.getId(this, pId);
    }

    protected int getLayout(String pLayout) {
        return SYInflaterUtils.getLayout(this, pLayout);
    }
}
