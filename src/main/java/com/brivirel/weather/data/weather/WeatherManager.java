package com.brivirel.weather.data.weather;

import android.location.Location;

import com.brivirel.weather.UserSettings;
import com.brivirel.weather.WeatherLib;
import com.brivirel.weather.config.support.AppLocale;
import com.brivirel.weather.data.WeatherProvider;
import com.brivirel.weather.location.CompositeLocationProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Keeps the weather of each location, by id, in a file of the app, and refreshes
 * the weather of the device's own location.
 */
public class WeatherManager {

    /**
     * The id under which the weather of the device's own location is kept.
     */
    public static final long CURRENT_LOCATION_ID = 1L;
    /**
     * How long a location fix may take, in milliseconds.
     */
    public static final long LOCATION_TIMEOUT = 30000L;

    private static final WeatherManager instance = new WeatherManager();

    public static WeatherManager getInstance() {
        return instance;
    }

    /**
     * The kept weather of the location if it holds at least the data that the policy asks for
     * (BASIC < CURRENT_WEATHER < FULL_FORECAST < HOUR_BY_HOUR_FULL_FORECAST), else null.
     */
    public synchronized LocationWeather getLocationWeather(LocationWeather.DataFillPolicy policy, long locationId) {
        final File file = file(locationId);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            final LocationWeather weather = (LocationWeather) in.readObject();
            return weather.fillPolicy.ordinal() >= policy.ordinal() ? weather : null;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void saveLocationWeather(long locationId, LocationWeather weather) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(locationId)))) {
            out.writeObject(weather);
        }
    }

    /**
     * Loads the weather of the device's location unless the kept one is younger than the update
     * interval of UserSettings; force loads it anyway. The location comes from
     * CompositeLocationProvider; when it is where the kept weather is, only the forecast is
     * loaded again, else the place is looked up too. Returns the kept weather, or null when the
     * device has no location yet.
     */
    public LocationWeather refresh(boolean force) throws Exception {
        final LocationWeather kept = getLocationWeather(LocationWeather.DataFillPolicy.BASIC, CURRENT_LOCATION_ID);
        if (!force && kept != null
                && System.currentTimeMillis() - kept.getUpdatedAt() < UserSettings.getInstance().getUpdateIntervalMillis()) {
            return kept;
        }
        final CompositeLocationProvider locationProvider = new CompositeLocationProvider(WeatherLib.getAppContext());
        locationProvider.onResume();
        final Location location;
        try {
            location = locationProvider.requestLocation(LOCATION_TIMEOUT);
        } finally {
            locationProvider.onPause();
        }
        if (location == null) {
            return kept;
        }
        final AppLocale locale = AppLocale.fromCode(Locale.getDefault().getLanguage());
        final LocationWeather weather;
        if (kept != null && kept.getInfo().isAtCoordinates(location.getLatitude(), location.getLongitude())) {
            weather = kept;
            LocationWeather.refresh(locale, weather);
        } else {
            final LocationInfo info = new LocationInfo(locale, location.getLatitude(), location.getLongitude(), true, location.getTime());
            info.refresh();
            weather = LocationWeather.load(locale, WeatherProvider.getDefault(), info);
        }
        saveLocationWeather(CURRENT_LOCATION_ID, weather);
        return weather;
    }

    private File file(long locationId) {
        return new File(WeatherLib.getAppContext().getFilesDir(), "weather_" + locationId + ".ser");
    }
}
