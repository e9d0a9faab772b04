/*
 * String helpers for emptiness, decimal rounding, masking, first and last four characters, and
 * showing "null" as blank.
 */
package com.telnevel.xinyongka.utils;

import com.telnevel.xinyongka.tools.DataParse;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 保留两位小数（四舍五入），非数字抛 NumberFormatException
     */
    public static double strngGet2toDouble(String str) {
        // Rounds the exact decimal text, so "2.345" gives 2.35, where rounding the double 2.345
        // might not. Whitespace is trimmed first, and null throws.
        return new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留四位小数（四舍五入）
     */
    public static double strngGet4toDouble(String str) {
        return new BigDecimal(str.trim()).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * "yyyy年MM月dd日" 转毫秒
     */
    public static long getStringToDate(String time) {
        return DataParse.getStringToDate(time);
    }

    /**
     * 保留前 head 位和后 tail 位，中间用 * 代替
     */
    public static String hideString(String str, int head, int tail) {
        // Strings no longer than head+tail come back unchanged. For example,
        // hideString("abcdefghij", 2, 3) gives "ab*****hij".
        if (str == null || str.length() <= head + tail) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        for (int i = head + tail; i < str.length(); i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - tail)).toString();
    }

    public static String getFirst4(String str) {
        // Strings of four characters or fewer come back whole.
        return str.length() > 4 ? str.substring(0, 4) : str;
    }

    public static String getLast4(String str) {
        return Utils.getLast4(str);
    }

    /**
     * null 或 "null" 显示为空串
     */
    public static String tos(String str) {
        // Treats the literal text "null" the same as a null reference.
        return str == null || str.equals("null") ? "" : str;
    }
}
