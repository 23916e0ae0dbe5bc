/*
 * Hashes text as UTF-8 with SHA-256 and renders the 32 digest bytes as 64 lowercase hex
 * characters.
 */
package com.pelmetia.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要
 */
public class DigestUtils {
    private static final String TAG = "DigestUtils";

    /** SHA-256，小写十六进制 */
    public static String getSHA256(String str) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            for (byte b : bytes) {
                // Masking with 0xFF stops sign extension, so byte -1 prints as ff rather than
                // ffffffff.
                sb.append(String.format("%02x", b & 0xFF));
            }
        } catch (Exception e) {
            // Any failure, including a null input, is only logged. Because it happens before the
            // loop, the method then returns an empty string.
            LogUtils.e(TAG, e);
        }
        return sb.toString();
    }
}
