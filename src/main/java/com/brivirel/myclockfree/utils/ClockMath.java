package com.brivirel.myclockfree.utils;

import java.util.Calendar;

/** Angles of the analog clock hands (degrees clockwise from 12) and 12/24-hour conversions. */
public final class ClockMath {
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static float hourAngle(int hour, int minute) {
        return (hour % 12) * 30f + minute * 0.5f;
    }

    public static float minuteAngle(int minute) {
        return minute * 6f;
    }

    public static float secondAngle(int second) {
        return second * 6f;
    }

    /** The weekday disc turns one seventh per day, Sunday (0) at the top. */
    public static float weekDayAngle(int weekDay) {
        return -weekDay * (360f / 7f);
    }

    public static boolean isPm(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        return c.get(Calendar.AM_PM) == Calendar.PM;
    }

    /** 12 AM is 0, 12 PM is 12. */
    public static int to24Hour(int hour12, boolean am) {
        return (hour12 % 12) + (am ? 0 : 12);
    }

    /** 0 and 12 are 12. */
    public static int to12Hour(int hour24) {
        int h = hour24 % 12;
        return h == 0 ? 12 : h;
    }
}
