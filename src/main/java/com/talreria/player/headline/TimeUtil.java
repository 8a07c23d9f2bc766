/*
 * Turns a past Date into a short relative text based on the milliseconds elapsed until now. A
 * month is counted as 31 days and a year as 12 such months (372 days). For example, 90 minutes
 * elapsed is more than an hour, and 90/60 gives 1, so "1小时前" is returned.
 */
package com.talreria.player.headline;

import java.util.Date;

/**
 * 工具类
 */
public class TimeUtil {
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    @SuppressWarnings("deprecation")
    public static String getTimeFormatText(Date date) {
        // A null date gives null rather than text.
        if (date == null) {
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        // Reached when less than a full minute has passed, and also for dates in the future, whose
        // difference is negative.
        return "刚刚";
    }

}
