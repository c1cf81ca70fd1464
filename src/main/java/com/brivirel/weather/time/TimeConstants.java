/*
 * Millisecond durations: a minute is 60,000 and an hour 3,600,000.
 */
package com.brivirel.weather.time;

public class TimeConstants {

    public static final long MINUTE_MILLIS = 60 * 1000L;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
}
