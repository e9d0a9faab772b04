/*
 * matches() checks the whole string: "1", then a digit 3-9, then nine digits, 11 in all; null
 * gives false.
 */
package com.telnevel.xinyongka.utils;

public class ExpresssoinValidateUtil {

    /**
     * 11 位手机号（全部号段）
     */
    public static boolean isMobilePhoneall(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
