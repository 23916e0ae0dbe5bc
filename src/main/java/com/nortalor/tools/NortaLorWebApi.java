/*
 * Posts reports to the analytics server in the background. doPostAction wraps the report in a
 * one-element JSON array, Base64-encodes it and takes a CRC32 of that text. It builds the URL from
 * the configured base, app id, app key, NortaLorImp's debugMode and the checksum. HYGameAsyncTask
 * then sends the text as a POST body on the shared single-thread executor, so reports go out one
 * at a time in the order submitted. The response body, or null, reaches the callback on the main
 * thread.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.nortalor.NortaLorImp;
import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class NortaLorWebApi {
    private static final String LOG_TAG = "NortaLor";


    public static NortaLorWebApi mWebAPI;
    //线程池
    public static ExecutorService threadExecutor;

    private NortaLorWebApi() {
        //单例模式
    }

    /**
     * UrlConnection
     */
    class HYGameAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Receives the outcome in onPostExecute; it must be non-null, because it is called without
         * a check.
         */
        private NortaLorWebResult mRes = null;

        public HYGameAsyncTask(NortaLorWebResult res) {
            mRes = res;
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the full report URL and params[1] the Base64 body, in the order
            // doPostAction passes them.
            Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  param = " + params[1]);
            String result = null;
            // A null body is sent as the text "0".
            if (params[1] == null) {
                params[1] = "0";
            }
            HttpURLConnection con = null;
            try {

                URL url = new URL(params[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Accept", "*/*");
                con.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                con.setRequestMethod("POST");
                //允许向httpUrlConnection写入请求体
                con.setDoOutput(true);

                // Connecting and reading each give up after five seconds with an IOException,
                // which leaves the result null.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(5 * 1000);

                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                out.write(params[1].getBytes());
                out.flush();
                out.close();
                // Reading the status code completes the request once the body stream is closed.
                int code = con.getResponseCode();//返回的响应码，200，是成功
                Log.e(LOG_TAG, "statusCode = " + code);
                // Only the body of a 200 response is read; any other status, and any I/O error,
                // yields a null result.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int l = 0;
                    while ((l = is.read(buff)) != -1) {
                        bos.write(buff, 0, l);
                    }
                    is.close();
                    bos.close();
                    result = new String(bos.toByteArray());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            // Runs on the main thread after doInBackground, and the callback gets the body text or
            // null.
            mRes.result(result);
        }

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }

    }

    /**
     * 执行发送操作
     *
     * @param activity 上下文
     * @param report   请求数据体
     * @param res      返回体
     */
    public void doPostAction(Activity activity, JSONObject report, NortaLorWebResult res) {
        // Any exception while preparing or starting the task is logged and swallowed, and then no
        // report is posted.
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(res);
            JSONArray array = new JSONArray();
            array.put(report);
            Log.d(LOG_TAG, "array = " + array.toString());
            // Base64.DEFAULT inserts line breaks into the encoded text, and the CRC is taken over
            // that exact text, so the checksum matches the bytes sent.
            String jsonStr = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);
            task.executeOnExecutor(threadExecutor, getUrl(activity, getCrc(jsonStr)), jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());

        }
    }

    /**
     * 拼接上报地址：AppID / AppKey / 调试模式 / 数据体的CRC32校验值
     */
    private String getUrl(Activity activity, String crc) {
        // The pieces are joined as base + "sync_json/" + appId + "/" + appKey + "/" + debugMode +
        // "/" + crc; a null app id, app key or debug mode appears as "null".
        return HyAppApis.getReportUrl(activity) + "sync_json/" + HyAppApis.getAppId(activity) + "/" + HyAppApis.getAppKey(activity) + "/"+ NortaLorImp.instance().debugMode+"/" + crc;
    }

    /**
     * 获取唯一实例
     */
    public static NortaLorWebApi instance() {
        if (mWebAPI == null) {
            mWebAPI = new NortaLorWebApi();
        }

        //创建线程池
        if (threadExecutor == null) {
            // A single worker means at most one post is in flight at a time, and later posts queue
            // behind it.
            threadExecutor = Executors.newSingleThreadExecutor();
        }

        return mWebAPI;
    }

    /**
     * url参数编码方式, 防止乱码, 仅供参考
     */
    private String paramEncode(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
            }
            // Drops the trailing "&". For an empty map the removal throws, the exception is
            // caught, and an empty string is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String getCrc(String str) {
        CRC32 sum = new CRC32();
        sum.update(str.getBytes());

        // getValue holds the unsigned 32-bit checksum in a long, so the text is a decimal from 0
        // to 4294967295 with no minus sign.
        return sum.getValue() + "";
    }


}
