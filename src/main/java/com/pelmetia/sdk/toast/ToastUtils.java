/*
 * Shows a long toast with a server response's "info" text when a login or order-creation request
 * returns a code other than 200. showToast parses the JSON and puts the context and text into a
 * Message for a static handler. The handler shows the toast only when both the context and the
 * text are non-empty.
 */
package com.pelmetia.sdk.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUtils {
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context mContext = (Context) msg.obj;
            String message = msg.getData().getString("info", "");
            if (mContext != null) {
                // A response with no "info" key gives "" from optString and stops here, so no
                // blank toast appears.
                if (!message.equals("")) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public static void showToast(Context mContext, String result, String requestName) {


        if (requestName.equals("login__") || requestName.equals("pay_createOrder__")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.optJSONObject("data");
                int code = jsonObject.optInt("code");
                // A missing "code" reads as 0 through optInt, so it also counts as a failure.
                if (code != 200) {
                    // Each message carries its own text, so two responses in a row never share one.
                    Message msg = new Message();
                    msg.obj = mContext;
                    msg.getData().putString("info", jsonObject.optString("info"));
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
