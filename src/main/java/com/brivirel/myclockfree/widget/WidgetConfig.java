/*
 * Stores display options for one home-screen widget in a private SharedPreferences file of its
 * own. The getters fall back to defaults for keys that were never written. loadFromApp copies the
 * app-wide settings from the default preferences into that file, so a new widget starts from the
 * user's global choices and can then be changed on its own.
 */
package com.brivirel.myclockfree.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

public class WidgetConfig {

    /**
     * Name of widget config file, has postfix of widget id
     */
    public static final String WIDGET_CONFIG = "widget-config-";

    public static final String TIMED_SILENCE_WIDGET_STATE = "TIMED_SILENCE_STATE";
    public static final String TIMED_SILENCE_WIDGET_TIME = "TIMED_SILENCE_OFF_TIME";

    private static final String KEY_IS_24_TIME_FORMAT = "IS_24_TIME_FORMAT";
    /**
     * Default for the 24-hour flag, read from the system once per object, so a later change to the
     * system setting is not seen by this instance.
     */
    private boolean mIs24DayFormatDefaultValue;

    private static final String KEY_SHOW_DAY_OF_WEEK = "SHOW_DAY_OF_WEEK";
    private static final String KEY_SHOW_NEXT_ALARM = "SHOW_NEXT_ALARM";
    private static final String SHOW_SECONDS = "SHOW_SECONDS";
    private final SharedPreferences mPref;

    public WidgetConfig(Context c, int widgetId) {
        // Widget ID 17 reads and writes the file "widget-config-17", so each widget keeps separate
        // options.
        final String prefName = WIDGET_CONFIG + widgetId;
        mPref = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        mIs24DayFormatDefaultValue = DateFormat.is24HourFormat(c);
    }

    private void setProperty(String key, boolean value) {
        // commit writes to storage synchronously before returning; its boolean success result is
        // dropped.
        mPref.edit().putBoolean(key, value).commit();
    }

    public final boolean is24timeFormat() {
        return mPref.getBoolean(KEY_IS_24_TIME_FORMAT, mIs24DayFormatDefaultValue);
    }

    public final boolean isShowSecond() {
        return mPref.getBoolean(SHOW_SECONDS, true);
    }

    public final boolean isShowDayOfWeek() {
        return mPref.getBoolean(KEY_SHOW_DAY_OF_WEEK, true);
    }

    public final boolean isShowNextAlarm() {
        return mPref.getBoolean(KEY_SHOW_NEXT_ALARM, true);
    }

    public final void setShowDayOfWeek(boolean value) {
        setProperty(KEY_SHOW_DAY_OF_WEEK, value);
    }

    public final void set24timeFormat(boolean value) {
        setProperty(KEY_IS_24_TIME_FORMAT, value);
    }

    public final void setShowSecond(boolean value) {
        setProperty(SHOW_SECONDS, value);
    }

    public final void setShowNextAlarm(boolean isSowNextAlarm) {
        setProperty(KEY_SHOW_NEXT_ALARM, isSowNextAlarm);
    }

    /**
     * Returns this so construction and loading can chain, as in new WidgetConfig(c,
     * id).loadFromApp(c).
     */
    public WidgetConfig loadFromApp(Context c) {
        final SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(c);
        // The app-wide keys differ from this file's keys; a missing 24-hour value falls back to
        // the system format, and the other three fall back to true.
        set24timeFormat(setting.getBoolean("display_show_24", DateFormat.is24HourFormat(c)));
        setShowDayOfWeek(setting.getBoolean("display_show_day", true));
        setShowSecond(setting.getBoolean("display_show_seconds", true));
        setShowNextAlarm(setting.getBoolean("display_show_next_alarm", true));
        return this;
    }
}
