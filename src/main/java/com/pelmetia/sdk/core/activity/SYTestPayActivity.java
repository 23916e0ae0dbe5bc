/*
 * Hosts a payment page in a WebView and turns the page's result into one SDK listener call.
 * onCreate inflates the layout and binds the views, then reads the order and the HTML form from
 * the Intent and loads that form. The WebViewClient records each page address in pageUrl and sends
 * wallet and other app schemes to outside apps. The page reports back through the "android"
 * bridge: payRes stores a result code, then payResConfirm or the back key turns "1" into
 * onPaySuccess and anything else into onPayCancel, and the activity finishes.
 */
package com.pelmetia.sdk.core.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.dialog.SYConfirmDialog;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.open.SYSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SYTestPayActivity extends SYBaseActivity {

    private static final String TAG = "SYTestPayActivity";
    private WebView webView;
    private RelativeLayout rlBack;
    private String url;
    private String data;
    /**
     * Result code as text, set only by an accepted payRes call; empty means no result yet, which
     * makes the back key ask before cancelling.
     */
    private String payRes = "";
    /**
     * Written by onPageStarted on the main thread and read by payRes on the WebView's bridge
     * thread, hence volatile.
     */
    private volatile String pageUrl;//当前页面地址，null 为 SDK 自己载入的支付表单

    private SYConfirmDialog confirmDialog;

    private SYOrderInfo orderInfo;
    private String orderNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("sy_activity_pay"));
        // initView must run first, because initData configures webView, which stays null until
        // findViewById has run.
        initView();
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            orderNumber = getIntent().getStringExtra("ordernumber");
            orderInfo = (SYOrderInfo) getIntent().getSerializableExtra("orderInfo");
            url = getIntent().getStringExtra("url");
            data = getIntent().getStringExtra("data");
            LogUtils.i(TAG, "pay支付url:" + url);
            LogUtils.i(TAG, "pay支付data:" + data);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);

            //交互接口 使用addJavascriptInterface
            JavaScriptInterface jsInterface = new JavaScriptInterface();
            // Page scripts reach payRes and payResConfirm under the name "android"; the local_obj
            // bridge only logs the text it is given.
            webView.addJavascriptInterface(jsInterface, "android");

            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

            // On Lollipop and later an https page may not load http content. Only older versions
            // get a layout algorithm: TEXT_AUTOSIZING on KitKat and NORMAL below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://pay.example");
            // An empty or missing form leaves the WebView blank. The form is wrapped in html tags
            // and loaded as a data: page, which is why payRes accepts data: addresses.
            if (!TextUtils.isEmpty(data)) {
                webView.loadData(getHtmlData(data), "text/html;charset=utf-8", "utf-8");
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every navigation, the form's data: page included, updates pageUrl, which
                    // payRes checks.
                    pageUrl = url;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtils.i(TAG, "payload__onPageFinished:" + url);
                    // Calls a page-defined JSMethod with a single-space argument after every
                    // finished load, redirects included.
                    webView.loadUrl("javascript:JSMethod(' ')");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    LogUtils.i(TAG, "payload__:" + url);
                    //handle the pay url with http(s) header
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://pay.example");

                    try {
                        if (url.contains("weixin://wap/pay")) {//微信h5支付
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showToast("设备未安装微信");
                            }
                            return true;

                        } else if (url.contains("platformapi/startApp")) {//支付宝
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.showToast("设备未安装支付宝");
                            }
                            return true;

                        }

                        if (url.startsWith("weixin://") //微信
                                || url.startsWith("alipays://") //支付宝
                                || url.startsWith("mailto://") //邮箱
                                || url.startsWith("tel://")) {//电话
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        return true;
                    }
                    // Any other address, http(s) included, is reloaded in this WebView with the
                    // Referer header. Every path returns true, so the WebView never navigates on
                    // its own.
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            });
        }
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String getHtmlData(String bodyHTML) {
        return "<html>" + bodyHTML + "</html>";
    }

    class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtils.i(TAG, "HTML__:" + html);
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void payRes(String res) {
            LogUtils.i(TAG, "支付结果回调payRes： " + res);
            //只采信 SDK 载入的支付表单与 SDK 服务器的页面
            String server = String.valueOf(ConfigInfo.getInstance().getConfigInfo().get("server_url"));
            // Passes when pageUrl is null, a data: page, or under the configured server_url. A
            // result posted from another site the form navigated to is logged and dropped, and
            // payRes keeps its old value.
            if (pageUrl != null && !pageUrl.startsWith("data:") && !pageUrl.startsWith(server)) {
                LogUtils.i(TAG, "支付结果回调来自其他页面，不予采信：" + pageUrl);
                return;
            }
            try {
                // Html.fromHtml strips tags and decodes entities, so "{&quot;code&quot;:1}"
                // becomes {"code":1} before parsing.
                String newRes = Html.fromHtml(res).toString();

                JSONObject object = new JSONObject(newRes);
                // optInt gives 0 when "code" is missing or not numeric, so such a result is stored
                // as "0" and later treated as a cancel. Text that fails to parse leaves payRes
                // unchanged.
                int code = object.optInt("code");
                String msg = object.optString("msg");
                payRes = code + "";

                LogUtils.i(TAG, "支付结果回调payRes2： " + newRes + "   code:" + code + "   msg:" + msg);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "支付结果回调：转码失败 ");
            }
        }

        @JavascriptInterface
        public void payResConfirm() {
            LogUtils.i(TAG, "支付结果回调payResConfirm： ");
            // Before any accepted payRes call, payRes is "", so this reports a cancel.
            if (payRes.equals("1")) {
                successCallback();
            } else {
                failCallback();
            }

        }
    }

    private void successCallback() {
        // Each callback reports and then finishes the activity. Success passes the SDK order
        // number, the CP order id and an empty string.
        SYSDK.getInstance().getSDKListener().onPaySuccess(orderNumber, orderInfo.getCpOrderId(), "");
        SYTestPayActivity.this.finish();
    }

    private void failCallback() {
        SYSDK.getInstance().getSDKListener().onPayCancel(orderInfo.getCpOrderId());
        SYTestPayActivity.this.finish();
    }

    private void initView() {
        webView = (WebView) findViewById(getId("sy_pay_web_view"));
        rlBack = (RelativeLayout) findViewById(getId("sy_pay_rl_back"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no result, the user must confirm first. Confirming reports a cancel and
            // finishes; the dialog's cancel button only closes the dialog and the page stays.
            if (TextUtils.isEmpty(payRes)) {
                confirmDialog = new SYConfirmDialog.Builder()
                        .setTitle("提示")
                        .setContent("确认放弃支付？")
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                                failCallback();
                            }
                        })
                        .setOnCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null) {
                                    confirmDialog.dismiss();
                                }
                            }
                        })
                        .show(this, getFragmentManager());
            } else {
                if (payRes.equals("1")) {
                    successCallback();
                } else {
                    failCallback();
                }
            }
            return false;
        }
        return false;
    }
}
