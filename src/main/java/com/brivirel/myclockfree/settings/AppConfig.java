/*
 * Wraps the default shared preferences in one process-wide instance. It reads the
 * next-alarm-notification and nightstand flags, stores a chosen weather location under several
 * keys at once, and listens for preference changes. When the next-alarm flag or the
 * "display_show_24" key changes, the listener asks the notification helper, if one exists, to
 * refresh its next-alarm notification.
 */
package com.brivirel.myclockfree.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.weather.WeatherDbHelper;

public class AppConfig {

    protected static final String TAG = AppConfig.class.getSimpleName();
    public static final String KEY_NOTIFICATIONS_NEXT_ALARM_SHOW = "key_notifications_next_alarm_show";
    public static final String KEY_LOCATION_DATA = "key_location_data";
    public static final String KEY_NIGHTSTAND_MODE = "nightstand_mode";

    private Context mContext;
    private SharedPreferences mDefaultPrefs;
    private static AppConfig sAppConfig;

    /**
     * Creates the single instance lazily on the first call; later calls ignore their context
     * argument and return the same object.
     */
    public static AppConfig single(Context context) {
        if (sAppConfig == null) {
            sAppConfig = new AppConfig(context);
        }
        return sAppConfig;
    }

    private AppConfig(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Field initialisers run before this body, so the listener is already non-null here, and
        // removing it first keeps it registered only once. Keeping it in a field matters because
        // shared preferences hold listeners only weakly.
        mDefaultPrefs.unregisterOnSharedPreferenceChangeListener(mOnSharedPrefsChangeListener);
        mDefaultPrefs.registerOnSharedPreferenceChangeListener(mOnSharedPrefsChangeListener);
    }

    public boolean isNextAlarmNotificationShow() {
        // Defaults to true when the user never set it, while nightstand mode defaults to false.
        return mDefaultPrefs.getBoolean(KEY_NOTIFICATIONS_NEXT_ALARM_SHOW, true);
    }

    public boolean isNightstandModeEnabled() {
        return mDefaultPrefs.getBoolean(KEY_NIGHTSTAND_MODE, false);
    }


    /**
     * One editor writes the coordinates, the display text and the JSON form, so all of them are
     * committed together. The weather cache is cleared because data fetched for the old location
     * no longer applies. commit() writes synchronously.
     */
    public void setWeatherLocation(LocationData result) {
        SharedPreferences.Editor editor = mDefaultPrefs.edit();
        editor.putString("location_latitude", result.getLatitude());
        editor.putString("location_longitude", result.getLongitude());
        editor.putString("weather_location", result.toString());

        WeatherDbHelper.getInstance(mContext).resetWeatherCache();
        editor.putString(KEY_LOCATION_DATA, result.toJsonString());
        editor.commit();
    }

    // Public shortcuts
    public CharSequence getWeatherLocation() {
        // Returns the text that setWeatherLocation stored from LocationData.toString(), or an
        // empty string if no location was ever saved.
        return mDefaultPrefs.getString("weather_location", "");
    }


    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPrefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Both keys lead to the same refresh. Nothing happens when no notification helper is
            // available.
            if (KEY_NOTIFICATIONS_NEXT_ALARM_SHOW.equals(key)) {
                ALog.d(TAG, "key_notifications_next_alarm_show preference changed");
                if (App.getNotificationHelperOrNull() != null) {
                    App.getNotificationHelperOrNull().updateNextAlarm();
                }
            } else if ("display_show_24".equals(key)) {
                if (App.getNotificationHelperOrNull() != null) {
                    App.getNotificationHelperOrNull().updateNextAlarm();
                }
            }
        }
    };

}
