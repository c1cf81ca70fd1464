/*
 * One forecast day whose package-private fields are set directly by the loader after construction.
 * Values stay in data units and become text only when a getter is given a MeasureUnit.
 * containsHour places an hour inside the day's 24-hour window.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.time.TimeConstants;

/**
 * One day of forecast, starting at timestamp and lasting 24 hours.
 */
public class DayWeather extends BaseWeather implements DayData {

    /**
     * Package-private so LocationWeatherLoader can fill them after construction; temperatures are
     * in Celsius and the precipitation chance is in percent.
     */
    double maxTemperature;
    double minTemperature;
    double precipitationChance;
    String description;
    /**
     * Epoch milliseconds; the loader converts these from the JSON seconds.
     */
    long sunrise;
    long sunset;
    long moonrise;
    long moonset;
    long dawn;
    long dusk;
    long solarNoon;
    long lastUpdate;

    DayWeather(long timestamp, boolean daytime, int conditionCode, int weatherId, int iconId) {
        super(timestamp, daytime, conditionCode, weatherId, iconId);
    }

    public boolean containsHour(HourWeather hour) {
        // The window is half-open. For a day starting at 0, an hour at 82,800,000 ms (23:00)
        // belongs to it, but one at 86,400,000 falls in the next day.
        return hour.timestamp >= timestamp && hour.timestamp < timestamp + 24 * TimeConstants.HOUR_MILLIS;
    }

    public String getMaxTemperature(MeasureUnit units) {
        return units.format(maxTemperature);
    }

    public String getMinTemperature(MeasureUnit units) {
        return units.format(minTemperature);
    }

    public String getPrecipitationChance(MeasureUnit units) {
        return units.format(precipitationChance);
    }

    /**
     * The description with the day's maximum and minimum, for example "Light rain, 12/5".
     */
    @Override
    public String getDaySummary(MeasureUnit units) {
        // The description is concatenated as is, so a null description shows as "null"; both
        // temperatures use the same unit.
        return description + ", " + getMaxTemperature(units) + "/" + getMinTemperature(units);
    }

    /**
     * The chance of precipitation in the given unit.
     */
    @Override
    public String getDayDetails(MeasureUnit units) {
        return getPrecipitationChance(units);
    }

    @Override
    public long getSunriseTime() {
        return sunrise;
    }

    @Override
    public long getSunsetTime() {
        return sunset;
    }

    @Override
    public long getMoonriseTime() {
        return moonrise;
    }

    @Override
    public long getMoonsetTime() {
        return moonset;
    }

    @Override
    public long getDawnTime() {
        return dawn;
    }

    @Override
    public long getDuskTime() {
        return dusk;
    }

    @Override
    public long getSolarNoonTime() {
        return solarNoon;
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdate;
    }
}
