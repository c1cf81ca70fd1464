/*
 * Day-level data: summary and detail text formatted in the unit a caller passes, plus sun and moon
 * event times and the time of the last update.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.data.unit.MeasureUnit;

/**
 * Day-level weather. Times are epoch milliseconds.
 */
public interface DayData {

    String getDaySummary(MeasureUnit units);

    String getDayDetails(MeasureUnit units);

    long getSunriseTime();

    long getSunsetTime();

    long getMoonriseTime();

    long getMoonsetTime();

    long getDawnTime();

    long getDuskTime();

    long getSolarNoonTime();

    long getLastUpdateTime();
}
