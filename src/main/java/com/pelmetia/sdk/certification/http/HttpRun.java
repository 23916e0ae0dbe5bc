package com.pelmetia.sdk.certification.http;

import android.annotation.TargetApi;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelmetia.sdk.core.utils.LogUtils;
import com.pelmetia.sdk.core.utils.ToastUtil;
import com.pelmetia.sdk.open.SYSDK;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRun implements Runnable {

    private static final String TAG = "Pelmetia";
    private String httpTag = "";//请求日志TAG

    private String url;//请求地址
    private Map<String, String> map;//请求参数
    private HttpCallBack callBack;//回调事件接口
    private Map<String, String> requestHead;
    HttpRun(String url, Map<String, String> map, HttpCallBack callBack, Map<String, String> requestHead, String httpTag) {

        this.url = url;
        this.map = map;
        this.callBack = callBack;
        this.requestHead = requestHead;
        this.httpTag = httpTag + "__";
    }

    private String getParams(Map<String, String> map, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(URLEncoder.encode(key, charset)).append("=").append(URLEncoder.encode(String.valueOf(map.get(key)), charset)).append("&");
        }
        return sb.substring(0, sb.lastIndexOf("&"));
    }

    public boolean checkWifiProxy() {
        String proxyAddress;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((TextUtils.isEmpty(portStr) ? "-1" : portStr));
        } else {
            proxyAddress = android.net.Proxy.getHost(SYSDK.getInstance().context);
            proxyPort = android.net.Proxy.getPort(SYSDK.getInstance().context);
        }

        LogUtils.d(TAG, "proxyAddress :" + proxyAddress + ", prot : " + proxyPort);
        if (TextUtils.isEmpty(proxyAddress) || (proxyPort == -1)) {
            LogUtils.d(TAG, "checkWifiProxy: false");
            return false;
        } else {
            LogUtils.d(TAG, "checkWifiProxy: true");
            return true;
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void run() {
        try {

            if (checkWifiProxy()) {
                LogUtils.i(TAG, httpTag + "HTTP请求失败：代理不能请求");
                ToastUtil.showToastInThread(SYSDK.getInstance().getActivity(), "代理不能请求");
                callBack.doFailure(httpTag + "HTTP请求失败：代理不能请求", 2);
                return;
            }
            URL mUrl = new URL(url); // 创建路径
            Log.e(TAG, "请求地址：" + url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5000); // 设置读取超时
            conn.setConnectTimeout(5000); // 设置连接超时

            // 需要输出
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST"); // 设置以Post方式提交数据
            conn.setUseCaches(false); // 使用Post方式不能使用缓存

            String paramJson = getParams(map, StandardCharsets.UTF_8.toString());
            Log.e(TAG, "paramJson长度:" + paramJson.length());

            byte[] data = paramJson.getBytes();

            for(Object key : map.keySet()){

                Log.e(TAG, "请求参数：" + key);
            }
            // 设置所有请求头
            if(requestHead != null){
                for (String key : requestHead.keySet()) {
                    Log.e(TAG, "请求头,key:" + key);
                    conn.setRequestProperty(key, requestHead.get(key));
                }
            }



            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                String result = com.pelmetia.sdk.core.http.HttpUtils.toString(is);
                is.close();
                conn.disconnect();
                Log.e(TAG, "请求成功，返回值长度："+result.length());
                if (null != callBack)
                    callBack.doSuccess(result);
            } else {
                conn.disconnect();
                callBack.doFailure("请求失败，HTTPCODE:" + responseCode, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.doFailure(httpTag + "请求异常", 2);
        }
    }
}
