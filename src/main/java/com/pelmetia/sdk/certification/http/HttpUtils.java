package com.pelmetia.sdk.certification.http;

import android.text.TextUtils;

import com.pelmetia.sdk.core.utils.Base64;
import com.pelmetia.sdk.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * http加密管理类
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * 网络请求方法
     *
     * @param url      接口地址
     * @param map      请求参数
     * @param callBack 回调方法
     */
    public static void doPost(String url, Map<String, String> map, Map<String, String> requestHead,  String httpTag, HttpCallBack callBack) {
        if (null != map && map.size() >= 1) {

            HttpRun run = new HttpRun(url, map, callBack, requestHead, httpTag);
            new Thread(run).start();
        }
    }

    /**
     * 获取请求参数Map，空值替换为空字符串
     *
     * @param map    键值对参数
     * @return 参数Map
     */
    public static Map<String, String> getRequestParamString(Map<String, String> map, String action) {
        String nullStr = "";
        Map<String, String> tempMap = new HashMap<String, String>();
        if (map != null && map.size() >= 1) {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    map.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                    String key1 = entry1.getKey();
                    String key2 = entry2.getKey();
                    return key1.compareTo(key2);
                }
            });
            for (Map.Entry<String, String> e : infoIds) {
                String key = e.getKey();
                String value = e.getValue() == null ? nullStr : e.getValue();
                tempMap.put(key, value);
            }
        }
        return tempMap;
    }

    public static String mapToString(Map<String, String> map, String encode) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                json.put(entry.getKey(), value);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, ex);
        }
        return json.toString();
    }

    /**
     * 按键排序后拼接所有非空参数值
     *
     * @param calculateSign
     * @return
     */
    public static String getSignMap(Map<String, String> calculateSign) {
        StringBuilder sb = new StringBuilder();

        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                calculateSign.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                String key1 = entry1.getKey();
                String key2 = entry2.getKey();
                return key1.compareTo(key2);
            }
        });
        for (Map.Entry<String, String> e : infoIds) {
            String value = e.getValue() == null ? "" : e.getValue();
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * 计算参数的MD5摘要
     *
     * @param params
     * @return
     */
    public static String digest(String params) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(params.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() < 2)
                    sb.append(0);
                sb.append(temp);
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, e);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, e);
            return null;
        }
        String md5code = new String();
        StringBuilder sb = new StringBuilder(secretBytes.length * 2);
        for (byte b : secretBytes) {

            if ((b & 0xFF) < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b & 0xFF));
        }
        md5code = sb.toString();
        return md5code;
    }

    public static Map<String, String> toMap(Object object) {
        Map<String, String> data = new HashMap<String, String>();
        Class<? extends Object> clz = object.getClass();
        try {
            Field[] fields = clz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                data.put(field.getName(), (String) field.get(object));
            }
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG,e);
        }
        return data;
    }

    /**
     * 解密
     *
     * @param content
     * @param key
     * @return
     */
    public static String decrypt(String content, String key) {
        String md5key = stringToMD5(key);
        int keyLong = md5key.length();
        StringBuffer strBuffer = new StringBuffer();
        try {
            String dec = new String(Base64.decode((content)));
            // 读取倒数第6位记录的偏移量
            String es = String.valueOf(dec.charAt(dec.length() - 6));
            // 去掉头部插入的混淆字符
            String sa = dec.substring(Integer.valueOf(es), dec.length());
            // 去掉尾部按密钥MD5长度拼接的部分
            String sa1 = sa.substring(0, sa.length() - (keyLong - Integer.valueOf(es) + 1));
            // 倒序拼接得到明文
            for (int i = sa1.length() - 1; i >= 0; i--) {
                String str = String.valueOf(sa1.charAt(i));
                strBuffer.append(str);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"accesskey 解析失败", e);
        }
        return strBuffer.toString();
    }

    public static String toString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }
}
