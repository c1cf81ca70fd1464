/*
 * Presents the current weather as one object built from a DayWeather and an HourWeather. The base
 * fields (timestamp, daytime, condition code, weather id and icon id) are copied from the hour at
 * construction. Day-wide values such as summaries and sun and moon times are forwarded to the day,
 * and hour values such as temperature, wind and pressure are forwarded to the hour. The delegated
 * getters read the day and hour at call time, while the copied base fields stay as they were when
 * the object was built.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.data.unit.MeasureUnit;

import java.io.Serializable;

public class WeatherCondition extends BaseWeather implements DayData, Serializable {

    private final DayWeather day;
    private final HourWeather hour;

    WeatherCondition(DayWeather day, HourWeather hour) {
        // The hour is read before any check, so a null hour throws NullPointerException here; a
        // null day is accepted and shows up only through isComplete or a failing delegated call.
        super(hour.timestamp, hour.daytime, hour.conditionCode, hour.weatherId, hour.iconId);
        this.day = day;
        this.hour = hour;
    }

    @Override
    public String getDaySummary(MeasureUnit units) {
        // The day-level getters from here on forward to day and therefore need a non-null day.
        return day.getDaySummary(units);
    }

    @Override
    public String getDayDetails(MeasureUnit units) {
        return day.getDayDetails(units);
    }

    @Override
    public long getSunriseTime() {
        return day.getSunriseTime();
    }

    @Override
    public long getSunsetTime() {
        return day.getSunsetTime();
    }

    @Override
    public long getMoonriseTime() {
        return day.getMoonriseTime();
    }

    @Override
    public long getMoonsetTime() {
        return day.getMoonsetTime();
    }

    @Override
    public long getDawnTime() {
        return day.getDawnTime();
    }

    @Override
    public long getDuskTime() {
        return day.getDuskTime();
    }

    @Override
    public long getSolarNoonTime() {
        return day.getSolarNoonTime();
    }

    @Override
    public long getLastUpdateTime() {
        return day.getLastUpdateTime();
    }

    public int getConditionCode() {
        return hour.conditionCode;
    }

    public String getHourTemperature(MeasureUnit units) {
        return hour.getTemperature(units);
    }

    public double getHourTemperatureValue() {
        return hour.getTemperatureValue();
    }

    public String getHourFeelsLike(MeasureUnit units) {
        return hour.getFeelsLike(units);
    }

    public String getHourDewPoint(MeasureUnit units) {
        return hour.getDewPoint(units);
    }

    public String getHourPrecipitation(MeasureUnit units) {
        return hour.getPrecipitation(units);
    }

    public String getHourDescription() {
        return hour.getDescription();
    }

    public String getHourWind(MeasureUnit units) {
        return hour.getWind(units);
    }

    public double getHourPressureValue() {
        return hour.getPressureValue();
    }

    public String getHourPressure(MeasureUnit units) {
        return hour.getPressure(units);
    }

    public String getHourHumidity(MeasureUnit units) {
        return hour.getHumidity(units);
    }

    public String getHourVisibility(MeasureUnit units) {
        return hour.getVisibility(units);
    }

    public String getHourCloudCover(MeasureUnit units) {
        return hour.getCloudCover(units);
    }

    public String getHourUvIndex(MeasureUnit units) {
        return hour.getUvIndex(units);
    }

    public HourWeather getHour() {
        return hour;
    }

    public DayWeather getDay() {
        return day;
    }

    public boolean isDaytime() {
        // Counts as daytime only when both the day and the hour flags say so.
        return day.daytime && hour.daytime;
    }

    public boolean isComplete() {
        // The constructor cannot finish with a null hour, so in practice this tests whether the
        // day is present.
        return hour != null && day != null;
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

}
