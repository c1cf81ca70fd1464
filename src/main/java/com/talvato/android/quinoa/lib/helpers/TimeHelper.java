package com.talvato.android.quinoa.lib.helpers;

import android.os.SystemClock;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.TimeConstants;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class should be used to centralise all time logic in the sdk
 */
public class TimeHelper {

    private static final int MIN_HOUR_VALUE = 0;
    private static final int MAX_HOUR_VALUE = 23;
    private static final int MIN_MINUTE_VALUE = 0;
    private static final int MAX_MINUTE_VALUE = 59;

    /**
     * Use this method to get the current time in mills
     *
     * @return current time in milliseconds
     */
    public long getCurrentTimeInMills() {
        return System.currentTimeMillis();
    }

    /**
     * Use this method to get the elapsed real time
     *
     * @return elapsed real time in milliseconds
     */
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Use this method to get the current gmt offset in seconds
     *
     * @return gmt offset from current time in seconds
     */
    public int getGmtOffsetInSeconds() {
        Calendar calendar = new GregorianCalendar();
        return getGmtOffsetInSeconds(calendar);
    }

    @VisibleForTesting(otherwise = 2)
    int getGmtOffsetInSeconds(Calendar calendar) {
        // The offset includes daylight saving at the calendar's instant. For example, UTC-5 gives
        // -18000000 ms, which is returned as -18000.
        int timeOffsetMillis = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        return (int) TimeConstants.MILLISECOND.asSeconds(timeOffsetMillis);
    }

    /**
     * Determines whether the calendar's time is within the restricted hour range
     *
     * @return true if the time is within the restricted range; false otherwise
     */
    public boolean isWithinRestrictedTimeWindow(Calendar calendar, int restrictedStartHour, int restrictedEndHour) {
        boolean isInTimeWindow = true;

        // If either restricted hour value is invalid, this will always return false
        if (isRestrictedHourInvalid(restrictedStartHour) || isRestrictedHourInvalid(restrictedEndHour)) {
            isInTimeWindow = false;
        } else {
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);

            // Hours are inclusive. Start 9 and end 17 covers 09:00 through 17:59. When start is
            // after end, the window wraps midnight: start 22 and end 6 covers 22:00–23:59 and
            // 00:00–06:59.
            if (restrictedStartHour <= restrictedEndHour) {
                // StartHour and endHour values are on the same day
                if (currentHour < restrictedStartHour || currentMinute < MIN_MINUTE_VALUE ||
                        currentHour > restrictedEndHour || currentMinute > MAX_MINUTE_VALUE) {
                    // Before startHour OR before start minute OR after endHour OR after end minute
                    isInTimeWindow = false;
                }
            } else {
                // StartHour and endHour values are on different days
                if ((currentHour < restrictedStartHour || currentMinute < MIN_MINUTE_VALUE) &&
                        (currentHour > restrictedEndHour || currentMinute > MAX_MINUTE_VALUE)) {
                    // Before startHour OR before start minute AND after endHour OR after end minute
                    isInTimeWindow = false;
                }
            }
        }

        return isInTimeWindow;
    }

    /**
     * Determines if a given hour is outside the range of hours in a day
     *
     * @param restrictedHour hour to check
     * @return true if the hour is invalid; false otherwise
     */
    private boolean isRestrictedHourInvalid(int restrictedHour) {
        return restrictedHour < MIN_HOUR_VALUE || restrictedHour > MAX_HOUR_VALUE;
    }
}
