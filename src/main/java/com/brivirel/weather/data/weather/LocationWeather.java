/*
 * Holds the weather fetched for one location: its LocationInfo, the provider, an optional current
 * condition, and day and hour lists that callers extend with addDay and addHour. fillPolicy
 * records how much data was filled in, and setCondition raises it to CURRENT_WEATHER.
 * clearForecast empties the lists and the condition but keeps info, provider, policy and
 * timestamps. The static helpers accept null and answer with null or false, and load and refresh
 * hand off to LocationWeatherLoader.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.config.support.AppLocale;
import com.brivirel.weather.data.WeatherProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationWeather implements Serializable {

    public static enum DataFillPolicy {
        BASIC, CURRENT_WEATHER, FULL_FORECAST, HOUR_BY_HOUR_FULL_FORECAST
    }

    protected LocationInfo info;
    /**
     * updatedAt and updatedAtMillis are separate fields: setUpdatedAt writes only the first,
     * setUpdatedAtSeconds only the second, and each stays -1 until written.
     */
    protected long updatedAt = -1;
    protected long updatedAtMillis = -1;
    protected WeatherProvider provider;
    protected DataFillPolicy fillPolicy = DataFillPolicy.BASIC;

    /**
     * The capacity is only an initial size; the lists grow as needed and keep insertion order.
     */
    protected ArrayList<DayWeather> days = new ArrayList<DayWeather>(10);
    protected ArrayList<HourWeather> hours = new ArrayList<HourWeather>(10);
    protected WeatherCondition condition;

    LocationWeather() {
    }

    void setInfo(LocationInfo info) {
        this.info = info;
    }

    void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    void setUpdatedAtSeconds(long updatedAtSeconds) {
        updatedAtMillis = updatedAtSeconds * 1000;
    }

    void setProvider(WeatherProvider provider) {
        this.provider = provider;
    }

    void setProviderFromCode(int providerCode) {
        provider = WeatherProvider.fromId(providerCode);
    }

    public void setFillPolicy(DataFillPolicy fillPolicy) {
        this.fillPolicy = fillPolicy;
    }

    void setCondition(WeatherCondition currentCondition) {
        condition = currentCondition;
        // Setting a condition overwrites any earlier policy, including a larger one such as
        // FULL_FORECAST.
        fillPolicy = DataFillPolicy.CURRENT_WEATHER;
    }

    public void addDay(DayWeather day) {
        days.add(day);
    }

    public void addHour(HourWeather hour) {
        hours.add(hour);
    }

    public void addHours(ArrayList<HourWeather> hour) {
        hours.addAll(hour);
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedAtMillis() {
        return updatedAtMillis;
    }

    public long getUpdatedAtSeconds() {
        // Integer division, so while updatedAtMillis is still -1 this returns 0, not -1.
        return updatedAtMillis / 1000;
    }

    public int getProviderCode() {
        return provider.id;
    }

    public WeatherCondition getCondition() {
        return condition;
    }

    public ArrayList<DayWeather> getDays() {
        // Returns the live list, so a caller's changes alter this object.
        return days;
    }

    public ArrayList<HourWeather> getHours() {
        return hours;
    }

    public LocationInfo getInfo() {
        return info;
    }

    public static LocationInfo getInfo(LocationWeather weather) {
        return weather == null ? null : weather.info;
    }

    public static boolean hasCondition(LocationWeather weather) {
        // A condition that lacks its day or its hour counts as absent.
        return weather != null && weather.condition != null && weather.condition.isComplete();
    }

    public static boolean hasDays(LocationWeather weather) {
        return weather != null && !weather.days.isEmpty();
    }

    public static ArrayList<DayWeather> getDaysOf(LocationWeather weather) {
        return weather == null ? null : weather.days;
    }

    public static boolean hasHours(LocationWeather weather) {
        return weather != null && !weather.hours.isEmpty();
    }

    public static ArrayList<HourWeather> getHoursOf(LocationWeather weather) {
        return weather == null ? null : weather.hours;
    }

    public static WeatherCondition getConditionOf(LocationWeather weather) {
        return weather == null ? null : weather.condition;
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

    public DayWeather findDayFor(HourWeather hour) {
        DayWeather dayFor = null;

        // Linear scan in list order: the first day whose containsHour accepts the hour wins, and
        // null is returned when none does.
        for (DayWeather day : days) {
            if (day.containsHour(hour)) {
                dayFor = day;
                break;
            }
        }

        return dayFor;
    }

    void clearForecast() {
        // Only forecast content is reset; info, provider, fillPolicy and timestamps stay as they
        // were.
        hours.clear();
        days.clear();
        condition = null;
    }

    public static LocationWeather load(final AppLocale locale, WeatherProvider provider, LocationInfo info) throws Exception {
        return LocationWeatherLoader.load(locale, provider, info);
    }

    static void refresh(final AppLocale locale, LocationWeather weather) throws Exception {
        LocationWeatherLoader.refresh(locale, weather);
    }
}
