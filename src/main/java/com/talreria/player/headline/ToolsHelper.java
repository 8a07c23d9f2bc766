/*
 * Returns today's date in the default time zone as year-month-day with no zero padding, so month
 * index 2 becomes "3".
 */
package com.talreria.player.headline;

import java.util.Calendar;

public class ToolsHelper {
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        String day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        return (year + "-" + month + "-" + day);
    }
}
