/*
 * Plain holder of a date split into string parts (year, month, day, time and weekday) plus a flag
 * for whether a time is present. hasTime and week only have setters, so readers of this class can
 * get back just year, month, day and time.
 */
package com.telnevel.xinyongka.bean;

/**
 * 由 DataParse 拆开的日期各部分
 */
public class DateBean {

    private boolean hasTime;
    private String year;
    private String month;
    private String day;
    private String time;
    private String week;

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
