/*
 * Turns server JSON replies into maps and reformats timestamps for display. parse relies on the
 * Gson built by the private constructor, so it works only through getInstance. The static date
 * helpers read compact digit timestamps with SimpleDateFormat, and return "--" or a DateBean with
 * hasTime false for null or unparseable input instead of throwing. toDate and the two per-thread
 * formatters back friendly_time and isToday, which take "yyyy-MM-dd HH:mm:ss" strings and compare
 * them with the current clock.
 */
package com.telnevel.xinyongka.tools;

import android.content.Context;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DataParse {
	private static DataParse dataParse = null;

	/**
	 * Static, but assigned only in the constructor, so it stays null until getInstance has run
	 * once.
	 */
	private static Gson gson = null;

	public static DataParse getInstance() {
		if (dataParse == null) {
			dataParse = new DataParse();
		}
		return dataParse;
	}

	private DataParse() {
		gson = new Gson();
	}

	/**
	 * The reply must be a JSON object whose every top-level value is itself an object, since it is
	 * read as a map of maps. Only the REP_BODY entry is returned, and it is null when that key is
	 * missing; Gson gives JSON numbers inside it back as Double.
	 */
	public HashMap<String, Object> parse(String callBack) {
		HashMap<String, HashMap<String, Object>> mHashMap = gson.fromJson(
				callBack, new TypeToken<HashMap<String, HashMap<String, Object>>>() {
				}.getType());
		return mHashMap.get("REP_BODY");
	}

	/**
	 * A 14-digit yyyyMMddHHmmss value comes back as MM月dd日 HH:mm:ss with the year dropped; a
	 * ParseException leaves the "--" placeholder.
	 */
	public static String datePaser(String date) {
		String result = "--";
        if(date == null) return result;
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat("MM月dd日 HH:mm:ss");
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}
	
	public static String datePaserMMDD(String date) {
		String result = "--";
        if(date == null) return result;
		// The 12-digit pattern also accepts a 14-digit value, because parse stops after the
		// minutes and ignores the trailing seconds.
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmm");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat("yy年MM月dd日 HH:mm");
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}
	public static String datePaserMD(String date) {
		String result = "--";
		if(date == null) return result;
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dates = null;
		
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat("yy-MM-dd HH:mm");
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}
	
	public static String datePaserMMDD2(String date) {
		String result = "--";
        if(date == null) return result;
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmm");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}
	
	/**
	 * Keeps only the year, month and day of a yyyyMMddHHmmss value as eight digits, and only after
	 * the whole timestamp parses.
	 */
	public static String datePaserNumber(String date) {
		String result = "--";
        if(date == null) return result;
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat("yyyyMMdd");
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}
	public static String datePaserNumber(String date , String strformat) {
		String result = "--";
        if(date == null) return result;
        // An empty format falls back to yyyy-MM-dd. An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which is not caught here.
        if(StringUtils.isEmpty(strformat)) {
        	strformat = "yyyy-MM-dd";
        }
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			
			SimpleDateFormat temp = new SimpleDateFormat(strformat);
			result = temp.format(dates);
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Splits a yyyyMMddHHmmss value into the month with 月, the day, the short weekday name in the
	 * default locale, and the HH:mm time; the year is left unset. Callers should read these fields
	 * only when hasTime is true.
	 */
	public static DateBean datePaserBean(String date) {
		DateBean bean = new DateBean();
        if(date == null){
            bean.setHasTime(false);
            return bean;
        }
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dates = null;
        
		try {
			dates = d.parse(date);
			SimpleDateFormat format_month = new SimpleDateFormat("MM月");
			SimpleDateFormat format_day = new SimpleDateFormat("dd");
			SimpleDateFormat format_week = new SimpleDateFormat("E");
			SimpleDateFormat format_time = new SimpleDateFormat("HH:mm");
			bean.setHasTime(true);
			bean.setDay(format_day.format(dates));
			bean.setMonth(format_month.format(dates));
			bean.setTime(format_time.format(dates));
			bean.setWeek(format_week.format(dates));
		} catch (ParseException e) {
			bean.setHasTime(false);
		}
		return bean;
	}
	/**
	 * Like datePaserBean, but it also fills the year and gives the month as bare digits without 月.
	 */
	public static DateBean datePaserBeanPlan(String date) {
		DateBean bean = new DateBean();
		if(date == null){
			bean.setHasTime(false);
			return bean;
		}
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dates = null;
		
		try {
			dates = d.parse(date);
			SimpleDateFormat format_year = new SimpleDateFormat("yyyy");
			SimpleDateFormat format_month = new SimpleDateFormat("MM");
			SimpleDateFormat format_day = new SimpleDateFormat("dd");
			SimpleDateFormat format_week = new SimpleDateFormat("E");
			SimpleDateFormat format_time = new SimpleDateFormat("HH:mm");
			bean.setHasTime(true);
			bean.setYear(format_year.format(dates));
			bean.setMonth(format_month.format(dates));
			bean.setDay(format_day.format(dates));
			bean.setTime(format_time.format(dates));
			bean.setWeek(format_week.format(dates));
		} catch (ParseException e) {
			bean.setHasTime(false);
		}
		return bean;
	}
	
	/**
	 * Returns epoch milliseconds for local midnight of a yyyy年MM月dd日 date. If parsing fails, the
	 * preset new Date() survives, so the current time is returned instead.
	 */
	public static long getStringToDate(String time) { 
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日"); 
        Date date = new Date();  
        try { 
            date = sf.parse(time); 
        } catch (ParseException e) { 
            e.printStackTrace(); 
        } 
        return date.getTime(); 

    }
	
	
	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance rather than
	 * sharing one.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    
    /**
     * Returns null, not an exception, when sdate does not match yyyy-MM-dd HH:mm:ss.
     */
    public static Date toDate(String sdate) {
        Date date = null;
		try {
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
        return date;
    }

    /**
     * 以友好的方式显示时间
     */
	public static String friendly_time(Context mContext,String sdate) {
        Date time = toDate(sdate);

        if (time == null) {
            return "Unknown";

        }
        
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        

        // 判断日期是否处于当天
        String curDate = dateFormater2.get().format(cal.getTime());
        String paramDate = dateFormater2.get().format(time);
        if (curDate.equals(paramDate)) {
            // On the same local day this counts whole hours elapsed: 90 minutes ago gives 5400000
            // / 3600000 = 1 hour. Under an hour it shows minutes with a floor of 1, so 30 seconds
            // ago, or a time up to an hour later today, both read as 1 minute.
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + mContext.getString(R.string.minute_ago);
            else
                ftime = hour + mContext.getString(R.string.hour_ago);
            return ftime;
        }

        // Days are counted by dividing epoch milliseconds by 86400000, so day boundaries fall on
        // UTC midnight rather than local midnight, which lets days be 0 here even for a different
        // local date. A value of 1 gives 昨天, 2 gives 前天, 3 to 10 gives "N天前", above 10 gives the
        // plain date, and a future date leaves the empty string.
        long lt = time.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 && days <= 10) {
            ftime = days + "天前";
        } else if (days > 10) {
            ftime = dateFormater2.get().format(time);
        }
        return ftime;
    }

    /**
     * 判断给定字符串时间是否为今日
     */
    public static boolean isToday(String sdate) {
        boolean b = false;
        Date time = toDate(sdate);
        Date today = new Date();
        if (time != null) {
            String nowDate = dateFormater2.get().format(today);
            String timeDate = dateFormater2.get().format(time);
            if (nowDate.equals(timeDate)) {
                b = true;
            }
        }
        return b;
    }
}
