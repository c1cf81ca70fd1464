package com.brivirel.myclockfree.service;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.weather.WeatherLib;
import com.brivirel.weather.data.weather.WeatherManager;

import timber.log.Timber;

/**
 * Loads the weather of the device's location through the weather library. refresh blocks, so it is
 * called on a worker thread (RefreshWeatherJobService, RefreshWeatherService).
 */
public class WeatherRefresher {
    public final Context context;

    public WeatherRefresher(Context context) {
        this.context = context;
    }

    /** The weather library needs the app context before it loads anything. */
    public void initialize() {
        if (WeatherLib.getAppContext() == null) {
            WeatherLib.init(context.getApplicationContext(), context.getString(R.string.weather_live_sdk_key));
        }
    }

    public void refresh(boolean force) {
        try {
            WeatherManager.getInstance().refresh(force);
        } catch (Exception e) {
            Timber.e(e, "Weather refresh failed");
        }
    }
}
