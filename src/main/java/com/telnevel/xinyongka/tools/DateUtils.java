/*
 * Parses "yyyy-MM-dd" strings into dates and counts the whole days between two dates.
 */
package com.telnevel.xinyongka.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * "yyyy-MM-dd" 转日期，解析失败为当前时间
     */
    public static Date strToDate(String str) {
        // Stays at the current time if parsing fails.
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 从 start 到 end 的天数
     */
    public static long getDiffDays(Date start, Date end) {
        // The difference is divided by 86,400,000 ms per day and rounded, so a 23-hour span across
        // a clock change (0.958) counts as 1. The result is negative when end is before start.
        return Math.round((end.getTime() - start.getTime()) / 86400000d);
    }
}
