/*
 * Checks account and password strings against fixed regular expressions; null never matches and
 * yields false.
 */
package com.pelmetia.sdk.core.utils;

/**
 * 账号密码规则
 */
public class Utils {

    /** 账号：6-16位字母或数字 */
    public static boolean verifyAccount(String account) {
        return account != null && account.matches("^[A-Za-z0-9]{6,16}$");
    }

    /** 密码：6-16位可见字符 */
    public static boolean verifyPassword(String password) {
        return password != null && password.matches("^[\\x21-\\x7e]{6,16}$");
    }
}
