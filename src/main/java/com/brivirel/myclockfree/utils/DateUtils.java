package com.brivirel.myclockfree.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formats of the alarm and calendar screens. */
public final class DateUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    public static final SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat format12 = new SimpleDateFormat("h:mm a", Locale.getDefault());

    /** Whole minutes from one to the other; negative when to is earlier. */
    public static long diffInMinutes(Calendar from, Calendar to) {
        return (to.getTimeInMillis() - from.getTimeInMillis()) / 60000L;
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }
}
