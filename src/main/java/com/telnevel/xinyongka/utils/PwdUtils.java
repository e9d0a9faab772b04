/*
 * Detects weak numeric payment passwords: all characters the same, or an ascending or descending
 * run.
 */
package com.telnevel.xinyongka.utils;

/**
 * 弱支付密码检查
 */
public class PwdUtils {

    /**
     * 所有字符相同，如 111111
     */
    public static boolean equalStr(String str) {
        // An empty or one-character string returns true.
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != str.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 递增连续数字，如 123456
     */
    public static boolean isOrderNumeric(String str) {
        return isOrder(str, 1);
    }

    /**
     * 递减连续数字，如 654321
     */
    public static boolean isReverseOrderNumeric(String str) {
        return isOrder(str, -1);
    }

    private static boolean isOrder(String str, int step) {
        for (int i = 0; i < str.length(); i++) {
            // Adjacent characters must differ by exactly step, and any non-digit fails. "123456"
            // passes for step 1; "890123" fails because '0' minus '9' is -9, so no wrap-around is
            // counted. An empty string returns true.
            if (!Character.isDigit(str.charAt(i)) || i > 0 && str.charAt(i) - str.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
