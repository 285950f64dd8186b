package com.alvenor.mlfapiao.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings: unique IDs, the current time, and the day ranges of the invoice list's time
 * filter (each bound a day as "yyyy年MM月dd日", both ends inclusive).
 */
public class TimeUtils {
    private static final String DAY_FORMAT = "yyyy年MM月dd日";
    private static long sLastID;

    /**
     * The current time in milliseconds, moved past the last ID given out so that two calls in
     * the same millisecond still differ.
     */
    public static synchronized String createID() {
        long id = System.currentTimeMillis();
        if (id <= sLastID) {
            id = sLastID + 1;
        }
        sLastID = id;
        return String.valueOf(id);
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * The given time as "yyyy年MM月dd日".
     */
    public static String getCurrentTimeWx(long millis) {
        return format(DAY_FORMAT, new Date(millis));
    }

    /**
     * Today as "yyyyMMdd".
     */
    public static String getDay() {
        return format("yyyyMMdd", new Date());
    }

    public static String getTodayStart() {
        return day(Calendar.getInstance());
    }

    public static String getTodayEnd() {
        return day(Calendar.getInstance());
    }

    public static String getYesStart() {
        return day(yesterday());
    }

    public static String getYesEnd() {
        return day(yesterday());
    }

    /**
     * The first day of this month.
     */
    public static String getMonthDay00Start() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return day(calendar);
    }

    /**
     * The last day of this month.
     */
    public static String getMonthDay00End() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(calendar);
    }

    /**
     * The first day of last month.
     */
    public static String getLastMonthDay00Start() {
        Calendar calendar = lastMonth();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return day(calendar);
    }

    /**
     * The last day of last month.
     */
    public static String getLastMonthDay00End() {
        Calendar calendar = lastMonth();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(calendar);
    }

    private static Calendar yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    /**
     * A day in last month (the first, so that adding -1 month never overflows).
     */
    private static Calendar lastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return calendar;
    }

    private static String day(Calendar calendar) {
        return format(DAY_FORMAT, calendar.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
