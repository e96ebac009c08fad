/*
 * Formats millisecond timestamps into fixed date and time patterns and parses "HH:mm:ss" or
 * "mm:ss" strings into millisecond counts. It also reads the current year, month and day from
 * Calendar. The formatters are static instances built once with the China locale, and every format
 * call shares them.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final SimpleDateFormat HourToMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private static final SimpleDateFormat MinuteToSecondFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    private static final SimpleDateFormat YearToMinuteFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);

    private static final SimpleDateFormat YearToSecondFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);

    private static final SimpleDateFormat YearToDayFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    private TimeUtil() {
    }

    /**
     * 将毫秒值转为"mm:ss"格式
     */
    public static String getDateInMS(long date) {
        // The formatters use the default time zone, so the instant is shown as local wall-clock
        // time.
        Date d = new Date();
        d.setTime(date);
        return MinuteToSecondFormat.format(d);
    }

    /**
     * 将毫秒值转为"HH:mm"格式
     */
    public static String getDateInHM(long date) {
        Date d = new Date();
        d.setTime(date);
        return HourToMinuteFormat.format(d);
    }

    /**
     * 将毫秒值转为"yyyy.MM.dd"格式
     */
    public static String getDateInYD(long date) {
        Date d = new Date();
        d.setTime(date);
        return YearToDayFormat.format(d);
    }

    /**
     * 将毫秒值转为"yyyy.MM.dd HH:mm"格式
     */
    public static String getDateInYM(long date) {
        Date d = new Date();
        d.setTime(date);
        return YearToMinuteFormat.format(d);
    }

    /**
     * 将毫秒值转为"yyyy.MM.dd HH:mm:ss"格式
     */
    public static String getDateInYS(long date) {
        Date d = new Date();
        d.setTime(date);
        return YearToSecondFormat.format(d);
    }

    /**
     * 将时间转化为时间戳，其中时间格式为："HH:mm:ss"或"mm:ss"
     */
    public static long getTimeStamp(String time) {
        if (StringUtil.isEmpty(time)) {
            return 0;
        }
        long timeStamp = 0;
        String[] s = time.split(":");
        if (s.length >= 3) {                // HH:mm:ss
            // For "01:02:03" this gives (3600 + 120 + 3) * 1000 = 3723000; any fields after the
            // third are ignored.
            timeStamp = (Integer.parseInt(s[0]) * 60 * 60 + Integer.parseInt(s[1]) * 60 + Integer.parseInt(s[2])) * 1000;
        } else if (s.length == 2) {         // mm:ss
            // For "02:03" this gives (120 + 3) * 1000 = 123000.
            timeStamp = (Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1])) * 1000;
        }
        // A string with no colon returns 0, and a non-numeric field throws NumberFormatException.
        return timeStamp;
    }

    /**
     * 返回今日时间，格式为年-月-日
     */
    public static String getTodayDate() {
        //获取当前日期，Calendar 的月份从0开始，故加1
        int year = getCalendar().get(Calendar.YEAR);
        // Fields come from three separate Calendar reads and are not zero-padded.
        int month = getCalendar().get(Calendar.MONTH) + 1;
        int day = getCalendar().get(Calendar.DAY_OF_MONTH);
        return String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
    }

    /**
     * 获取当前年份
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前月份
     */
    public static int getCurrentMonth() {
        // Calendar months start at 0, so January returns 0, unlike the month in getTodayDate.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 获取当前日
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
