/*
 * Provides small helpers for the SDK: an empty-string test, timestamp formatting and an MD5 hex
 * digest.
 */
package com.nortalor.tools;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NortaLorUtils {
    public static boolean checkEmpty(String s) {
        // Returns true for null or zero length; whitespace counts as non-empty.
        if (s == null || s.equals("") || s.length() == 0)
            return true;
        return false;
    }
    public static String getTimeFormat(long timeStamp,String dateFormat){
        // A null or empty pattern falls back to year-month-day with 24-hour time, shown in the
        // device's default time zone.
        if (dateFormat == null || dateFormat.isEmpty()){
            dateFormat =  "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat); //初始化Formatter的转换格式。
        return formatter.format(new Date(timeStamp));
    }

    public static String lowerCaseMd5(String src) {
        char[] charArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        String md = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src.getBytes());

            byte[] bytes = messageDigest.digest();

            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                // The >>> shift binds tighter than &, and the mask drops the sign bits: byte 0xAB
                // is -85, its shift is a large int, and masking gives 10, so "A", then "B" comes
                // from the low nibble. Sixteen digest bytes give 32 characters.
                chars[k++] = charArray[b >>> 4 & 0xF];
                chars[k++] = charArray[b & 0xF];
            }
            md = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table produces uppercase digits, which are lowered here, so "AB" becomes "ab".
        return md.toLowerCase();
    }
}
