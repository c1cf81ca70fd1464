/*
 * Fetches the forecast JSON for a location's coordinates and rebuilds a LocationWeather from it:
 * days, then hours, then the current condition, fill policy and update times. load wraps refresh
 * for a new weather object. refresh needs the WEATHER_LIVE provider and builds its URL with
 * LocationInfoLoader.fill. Times arrive in seconds and are multiplied by 1000 into epoch
 * milliseconds.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.R;
import com.brivirel.weather.WeatherServices;
import com.brivirel.weather.config.support.AppLocale;
import com.brivirel.weather.data.WeatherProvider;
import com.brivirel.weather.remote.RemoteApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the forecast of a location from WeatherServices.weatherUrl. Only the WEATHER_LIVE answer
 * is read: {updated, days: [...], hours: [...]}, times in epoch seconds, values in Celsius, km/h,
 * millibars, kilometres, millimetres and percent.
 */
class LocationWeatherLoader {

    /**
     * Info and provider must be set before refresh, which reads both from the weather object.
     */
    static LocationWeather load(AppLocale locale, WeatherProvider provider, LocationInfo info) throws Exception {
        final LocationWeather weather = new LocationWeather();
        weather.setInfo(info);
        weather.setProvider(provider);
        refresh(locale, weather);
        return weather;
    }

    /**
     * Replaces the forecast of the weather with a newly loaded one; its location stays.
     */
    static void refresh(AppLocale locale, LocationWeather weather) throws Exception {
        // Checked before any request, so any other provider fails without a network call.
        if (weather.provider != WeatherProvider.WEATHER_LIVE) {
            throw new IllegalStateException("No weather endpoint for " + weather.provider);
        }
        final LocationInfo info = weather.getInfo();
        // The query is null, so %query% becomes empty, and the coordinates fill %ltd% and %lng%.
        final JSONObject json = new JSONObject(RemoteApi.getInstance().fetchUrl(
                LocationInfoLoader.fill(WeatherServices.weatherUrl, locale, null, info.getLatitude(), info.getLongitude())));
        // Cleared only after the download and JSON parse succeed, so a network or parse error
        // leaves the previous forecast in place.
        weather.clearForecast();
        // A single clock reading serves each day's lastUpdate, the choice of the current hour and
        // updatedAt, so they agree.
        final long now = System.currentTimeMillis();
        final JSONArray days = json.getJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            final JSONObject item = days.getJSONObject(i);
            // Days are always marked daytime; a "time" of 3600 seconds becomes 3,600,000 ms.
            final DayWeather day = new DayWeather(item.getLong("time") * 1000, true, item.getInt("code"), item.getInt("symbol"), iconFor(item.getInt("symbol")));
            day.description = item.getString("text");
            day.maxTemperature = item.getDouble("max");
            day.minTemperature = item.getDouble("min");
            day.precipitationChance = item.getDouble("precip_chance");
            day.sunrise = item.getLong("sunrise") * 1000;
            day.sunset = item.getLong("sunset") * 1000;
            day.moonrise = item.getLong("moonrise") * 1000;
            day.moonset = item.getLong("moonset") * 1000;
            day.dawn = item.getLong("dawn") * 1000;
            day.dusk = item.getLong("dusk") * 1000;
            day.solarNoon = item.getLong("noon") * 1000;
            day.lastUpdate = now;
            weather.addDay(day);
        }
        HourWeather current = null;
        final JSONArray hours = json.getJSONArray("hours");
        for (int i = 0; i < hours.length(); i++) {
            final JSONObject item = hours.getJSONObject(i);
            final HourWeather hour = new HourWeather(item.getLong("time") * 1000, item.getBoolean("daytime"), item.getInt("code"), item.getInt("symbol"), iconFor(item.getInt("symbol")));
            hour.description = item.getString("text");
            hour.temperature = item.getDouble("temp");
            hour.feelsLike = item.getDouble("feels");
            hour.dewPoint = item.getDouble("dew");
            hour.precipitation = item.getDouble("precip");
            hour.windSpeed = item.getDouble("wind");
            hour.pressure = item.getDouble("pressure");
            hour.humidity = item.getDouble("humidity");
            hour.visibility = item.getDouble("visibility");
            hour.cloudCover = item.getDouble("clouds");
            hour.uvIndex = item.getDouble("uv");
            weather.addHour(hour);
            // the current hour is the last one that has begun, or the first one
            if (current == null || hour.timestamp <= now) {
                current = hour;
            }
        }
        if (current != null) {
            // findDayFor pairs the hour with its day; an empty hours array leaves the condition
            // unset.
            weather.setCondition(new WeatherCondition(weather.findDayFor(current), current));
        }
        // WeatherManager compares this policy by ordinal. A condition earns the highest level;
        // without one, the weather only counts as BASIC.
        weather.setFillPolicy(LocationWeather.hasCondition(weather)
                ? LocationWeather.DataFillPolicy.HOUR_BY_HOUR_FULL_FORECAST : LocationWeather.DataFillPolicy.BASIC);
        weather.setUpdatedAt(now);
        // The provider's own update time, kept in seconds, beside the local clock reading stored
        // just above.
        weather.setUpdatedAtSeconds(json.getLong("updated"));
    }

    /**
     * The drawable of a weather symbol; symbols without their own drawable show the cloud.
     */
    static int iconFor(int symbol) {
        // Six symbols have their own drawable; any other, for example 2, falls to the white cloud.
        switch (symbol) {
            case 1:
                return R.drawable.wsymbol_0001_sunny;
            case 7:
                return R.drawable.wsymbol_0007_fog;
            case 8:
                return R.drawable.wsymbol_0008_clear_sky_night;
            case 17:
                return R.drawable.wsymbol_0017_cloudy_with_light_rain;
            case 19:
                return R.drawable.wsymbol_0019_cloudy_with_light_snow;
            case 24:
                return R.drawable.wsymbol_0024_thunderstorms;
            default:
                return R.drawable.wsymbol_0003_white_cloud;
        }
    }
}
