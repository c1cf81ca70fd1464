/*
 * Hands out the current time as new Calendar instances in the default zone and locale, plus
 * today's midnight in millis and a clock string; the four Calendar getters behave the same.
 */
package com.brivirel.myclockfree.utils;

import android.text.format.DateFormat;

import com.brivirel.myclockfree.App;

import java.util.Calendar;

/** The current time as a Calendar, and short time texts. */
public final class CalendarUtils {
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar nowCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long startOfTodayMillis() {
        // Clearing the hour, minute, second and millisecond of now gives today's local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "07:30" in 24-hour mode, "7:30 AM" otherwise. */
    public static String formatTime(long millis) {
        boolean is24 = DateFormat.is24HourFormat(App.getAppContextOrNull());
        // The user's system setting picks the pattern: 19:05 shows as 19:05 in 24-hour mode and as
        // 7:05 PM otherwise.
        return DateFormat.format(is24 ? "HH:mm" : "h:mm a", millis).toString();
    }
}
