/*
 * Reads the current time through Calendar and picks a greeting or a format pattern from it.
 * Nothing is cached, so each call uses the clock and time zone as they are at that moment.
 */
package com.drasavia.zhixuezhen.org.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts shown on the home page and in the message list, in the device's time zone.
 */
public class TimeUtils {

    /**
     * Greeting for the current hour: morning until 11, noon until 13, afternoon until 18 and
     * evening otherwise.
     */
    public static String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 4 match no range and fall through to the evening greeting; 3 a.m. gives 晚上好.
        if (hour >= 5 && hour < 11) {
            return "早上好";
        } else if (hour >= 11 && hour < 13) {
            return "中午好";
        } else if (hour >= 13 && hour < 18) {
            return "下午好";
        }
        return "晚上好";
    }

    /**
     * Formats a time in milliseconds: "HH:mm" for today, "昨天 HH:mm" for yesterday, "MM-dd HH:mm"
     * within this year and "yyyy-MM-dd HH:mm" before that.
     */
    public static String formatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);

        Calendar yesterday = (Calendar) now.clone();
        // add carries across the year boundary, so on the first day of a year "yesterday" falls in
        // the previous year; this is why isSameDay compares YEAR too.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (isSameDay(now, time)) {
            pattern = "HH:mm";
        } else if (isSameDay(yesterday, time)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe and
        // cannot be shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
