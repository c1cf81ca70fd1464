/*
 * Keeps the app's user options and bookkeeping flags in a private SharedPreferences file named
 * app_settings, with typed getters that supply a default whenever a key is absent and setters that
 * write asynchronously through apply. Construction does its setup in order: it registers
 * SettingsObserver on Settings.System so that any system setting change refreshes the cached
 * locale, snapshots the music and alarm stream volumes, stores how many widget types have placed
 * instances, and recomputes whether any widget shows seconds. Many setters go through
 * setBooleanPref, setIntPref, setLongPref or setStringPref, and setBooleanPref also refreshes the
 * next-alarm notification when the notification key is written. Widget helpers query
 * AppWidgetManager and WidgetConfig for the app's placed widgets, and unregisterSettingsObserver
 * and registerListener stop and restart the locale refresh.
 */
package com.brivirel.myclockfree;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.RequiresApi;

import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.CalendarUtils;
import com.brivirel.myclockfree.widget.WidgetConfig;
import com.brivirel.myclockfree.widget.WidgetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance is held by App and returned by getInstance. It keeps the context passed at
 * construction for resource, preference and system service lookups, while several methods use
 * App's application context instead.
 */
public class AppSettings {

    // Region lists
    public static final ArrayList<String> usStyleCountryCodes =
        new ArrayList<String>(Arrays.asList("US", "PR", "GU", "VI", "BS", "BZ", "KY", "PW"));
    public static final ArrayList<String> usGbCountryCodes =
        new ArrayList<String>(Arrays.asList("US", "GB"));

    // Shared preferences
    public final SharedPreferences preferences;

    /**
     * Maps an AudioManager stream type to that stream's volume at construction time. The
     * constructor fills only STREAM_MUSIC and STREAM_ALARM, and the map stays empty if the audio
     * service was unavailable.
     */
    public HashMap<Integer, Integer> savedStreamVolumes = new HashMap<Integer, Integer>(2);

    /**
     * Context passed at construction. The keyguard, screen and brightness checks do not use it;
     * they fetch App's application context instead.
     */
    public final Context context;

    /**
     * Cached locale, set to Locale.getDefault at construction and replaced by
     * SettingsObserver.onChange through setLocale whenever a Settings.System value changes.
     */
    public Locale locale;

    /**
     * Created and registered once in the constructor. It is kept as a field so that
     * unregisterSettingsObserver and registerListener remove and re-add the same observer
     * instance.
     */
    public final SettingsObserver settingsObserver;

    public AppSettings(Context context) {
        this.context = context;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has a Looper, such as the main thread. onChange callbacks are delivered on
        // that thread.
        settingsObserver = new SettingsObserver(context, new Handler());
        // notifyForDescendants is true, so a change to any URI under Settings.System, not just the
        // root URI, triggers onChange.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
        // Assigned before the widget count write and refreshWidgetSecondsTick below, both of which
        // write through it.
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);

        // getSystemService may return null; in that case the volume snapshot is skipped rather
        // than failing construction.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            savedStreamVolumes.put(AudioManager.STREAM_MUSIC, am
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            savedStreamVolumes.put(AudioManager.STREAM_ALARM, am
                    .getStreamVolume(AudioManager.STREAM_ALARM));
        }

        locale = Locale.getDefault();

        // Seeds widget_enabled with the number of widget types that have at least one placed
        // instance. For example, two clocks of one type and one of another give 2.
        // updateWidgetCount later moves this value by one per call.
        preferences.edit()
            .putInt("widget_enabled", getActiveWidgets(context).size())
            .apply();

        // Stores widgets_show_seconds_tick from the current widgets' configs, so the flag is
        // correct from the first read after construction.
        refreshWidgetSecondsTick(context);
    }

    /**
     * The instance that the App holds; null before the App's start.
     */
    public static AppSettings getInstance() {
        return App.getAppSettingsOrNull();
    }

    /**
     * Whether the device's UI is in night mode (dark theme).
     */
    public boolean isNightMode() {
        // Masks the night bits of uiMode and compares them with UI_MODE_NIGHT_YES, so both
        // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getOrientation() {
        // Reads the orientation from the current resource configuration, so it reflects the last
        // configuration applied to this context.
        return context.getResources().getConfiguration().orientation;
    }

    public boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    // =================================================
    //           Keyguard
    // =================================================

    public boolean isKeyguardLocked() {
        // Uses the App's application context rather than the context field passed to the
        // constructor.
        Context context = App.getAppContextOrNull();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Reports true while the keyguard screen is showing or input is restricted by it.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    // =================================================
    //          Awake lock
    // =================================================

    /**
     * Check is android screen on or off
     * @return true if at least one display is not off
     */
    public boolean isScreenOn() {
        Context context = App.getAppContextOrNull();
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Checks every attached display, so any one display that is not off makes the result true.
        // States such as doze count as on, because only STATE_OFF is excluded. With no displays
        // the loop never runs and the result is false.
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    // =================================================
    //          Autorun timespan settings
    // =================================================

    public boolean isAutorunEnabled() {
        // Off by default. isInAutorunWindow returns false immediately while this flag is false.
        return getBooleanPref("settings_adv_autorun", false);
    }

    public void setSettingsAdvAutorun(boolean b) {
        setBooleanPref("settings_adv_autorun", b);
    }

    /**
     * The autorun bounds default to a start of 20:00 (from hour 20, minute 0) and an end of 08:00
     * (to hour 8, minute 0), so an unset window crosses midnight.
     */
    public int getAutorunToMin() {
        return getIntPref("settings_adv_autorun_tto_min", 0);
    }

    public int getAutorunToHour() {
        return getIntPref("settings_adv_autorun_to_hour", 8);
    }

    public int getAutorunFromMin() {
        return getIntPref("settings_adv_autorun_from_min", 0);
    }

    public int getAutorunFromHour() {
        return getIntPref("settings_adv_autorun_from_hour", 20);
    }

    /**
     * Only the hour and minute are set. The date, seconds and milliseconds are whatever the
     * calendar from CalendarUtils.getCalendar already holds.
     */
    public long getAutorunFromMillis() {
        int hour = getAutorunFromHour();
        int min = getAutorunFromMin();
        Calendar c = CalendarUtils.getCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        return c.getTimeInMillis();
    }

    /**
     * Built the same way as getAutorunFromMillis, from the end hour and minute. With the defaults
     * it yields 08:00, which is earlier than the 20:00 start. isInAutorunWindow handles that case
     * by shifting one end by a day.
     */
    public long getAutorunToMillis() {
        int hour = getAutorunToHour();
        int min = getAutorunToMin();
        Calendar c = CalendarUtils.getCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        return c.getTimeInMillis();
    }

    public String getAutorunFromFormatted() {
        // Formats the instant from getAutorunFromMillis for display. Only its hour and minute
        // carry the stored setting.
        return CalendarUtils.formatTime(getAutorunFromMillis());
    }

    public String getAutorunToFormatted() {
        return CalendarUtils.formatTime(getAutorunToMillis());
    }

    public boolean isInAutorunWindow() {
        if (!isAutorunEnabled()) {
            return false;
        }

        long now = System.currentTimeMillis();
        long autorunFromMillis = getAutorunFromMillis();
        long autorunToMillis = getAutorunToMillis();

        // Equal bounds are treated as an empty window rather than a full day, so when from and to
        // are the same time the result is always false.
        if (autorunFromMillis == autorunToMillis) {
            return false;
        }

        // The window crosses midnight: shift one end by a day
        if (autorunToMillis < autorunFromMillis && autorunToMillis > now) {
            // 86400000 ms is 24 hours.
            autorunFromMillis -= 86400000L;
        } else if (autorunToMillis < autorunFromMillis && autorunToMillis < now) {
            autorunToMillis += 86400000L;
        }

        // Both ends are inclusive. When to is not earlier than from, neither shift applies and
        // this is a plain same-day range check, for example 09:00 to 17:00.
        return now >= autorunFromMillis && now <= autorunToMillis;
    }

    // =================================================
    //          Move to change brightness
    // =================================================

    public boolean isMoveToChangeBrightness() {
        return getBooleanPref("settings_move_to_change_br", true);
    }

    // =================================================
    //          Fl option
    // =================================================

    public boolean isFlEnabled() {
        return getBooleanPref("settings_adv_fl", true);
    }

    // =================================================
    //          Rotation
    // =================================================

    public String getRotationLabel(int rotation) {
        // Maps a stored rotation value to its resource label: 0 is the device setting, 1 portrait,
        // 2 landscape and 3 portrait 180. Any other value returns a dash without reading
        // resources.
        int labelId;
        switch (rotation) {
            case 0:
                labelId = R.string.use_device_settings;
                break;
            case 1:
                labelId = R.string.settings_advanced_rotation_portrait;
                break;
            case 2:
                labelId = R.string.settings_advanced_rotation_landscape;
                break;
            case 3:
                labelId = R.string.settings_advanced_rotation_portrait_180;
                break;
            default:
                return "-";
        }
        return context.getResources().getString(labelId);
    }

    public CharSequence[] getRotationLabels() {
        // Each array index equals its rotation value, so a list dialog's selected position can be
        // passed straight to setRotation.
        return new CharSequence[]{
                getRotationLabel(0),
                getRotationLabel(1),
                getRotationLabel(2),
                getRotationLabel(3),
        };
    }

    /**
     * Locked when the user picked a rotation other than the device's own (rotation 0).
     */
    public boolean isOrientationLocked() {
        return getRotation() != 0;
    }

    public int getRotation() {
        // Defaults to 0, the device-setting option, so an unset preference leaves the orientation
        // unlocked.
        return getIntPref("settings_adv_rotation", 0);
    }

    public void setRotation(int value) {
        setIntPref("settings_adv_rotation", value);
    }

    // =================================================
    //          Brightness
    // =================================================

    public float getBrightness() {
        // The default passed to getFloat is computed on every call, even when settings_br_value
        // exists.
        Context context = App.getAppContextOrNull();
        float br = preferences.getFloat("settings_br_value", getSystemBrightnessPercent(context));
        // Any stored or default value of zero or more is returned as is. Only a negative stored
        // value falls through to the system brightness read below.
        if (br >= 0) {
            return br;
        }

        int brightness;
        try {
            ContentResolver cr = App.getAppContextOrNull().getContentResolver();
            // SCREEN_BRIGHTNESS is read as an int and divided by 100; for example, a system value
            // of 128 returns 1.28. If the setting is missing, the method returns 80.
            brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 80;
        }
        return brightness / 100.f;
    }

    public static float getSystemBrightnessPercent(Context context) {
        float br;
        try {
            // Maps the adjustment setting from the range -1..1 to 0..100: -1 gives 0, 0 gives 50,
            // 0.5 gives 75 and 1 gives 100. When the setting is absent, the catch supplies 80.
            br = (Settings.System.getFloat(context.getContentResolver(),
                    "screen_auto_brightness_adj") + 1.0f) / 2.0f
                    * 100.0f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            br = 80.f;
        }
        return br;
    }

    public void setBrightness(float value) {
        SharedPreferences.Editor e = preferences.edit();
        // Stored with apply, so the write reaches disk asynchronously. Later reads from this same
        // SharedPreferences object already see the new value.
        e.putFloat("settings_br_value", value);
        e.apply();
    }

    // =================================================
    //          Time picker
    // =================================================

    public int getTimePickerType() {
        return getIntPref("settings_adv_time_picker_type", 1);
    }

    public boolean isFlagSet(String key) {
        // Generic flag lookup for callers that supply their own key names; an unset key reads as
        // false.
        return getBooleanPref(key, false);
    }

    // =================================================
    //          Long session
    // =================================================

    public boolean isLongSessionRegistered() {
        return getBooleanPref("is_long_session_registered", false);
    }

    public void setLongSessionRegistered() {
        setBooleanPref("is_long_session_registered", true);
    }

    // =================================================
    //          Next alarm
    // =================================================

    public boolean isNextAlarmShown() {
        return getBooleanPref("settings_next_alarm", true);
    }

    // =================================================
    //          In app purchase
    // =================================================

    /**
     * No trial is ever started in this app, so none is active.
     */
    public boolean isTrialActive() {
        return false;
    }

    public boolean isInAppPurchased() {
        return getBooleanPref("in_app_purchased", false);
    }

    public void setInAppPurchased(boolean b) {
        setBooleanPref("in_app_purchased", b);
    }

    // =================================================
    //          Time formats
    // =================================================

    public boolean is24HourFormat() {
        // The system 12/24 hour choice is only the default. Once settings_use_24h is stored, it
        // overrides the system setting.
        boolean system = DateFormat.is24HourFormat(context);
        return getBooleanPref("settings_use_24h", system);
    }

    public boolean isShowSeconds() {
        return getBooleanPref("kd_show_seconds", true);
    }

    public void setShowSeconds(boolean value) {
        setBooleanPref("kd_show_seconds", value);
    }

    public boolean isSettingsShowSeconds() {
        // Falls back to kd_show_seconds while settings_show_seconds has never been written, so
        // kd_show_seconds decides until the other key is stored. Both default to true.
        return getBooleanPref("settings_show_seconds", isShowSeconds());
    }

    public boolean isShowWeekDay() {
        return getBooleanPref("settings_show_week_day", true);
    }

    // =================================================
    //          Prevent locking
    // =================================================

    public int indexToMinutes(int index) {
        // Index 0 to 5 maps to 10 to 60 minutes in steps of 10. Any other index, including 6, maps
        // to 0.
        switch (index) {
            case 0:
                return 10;
            case 1:
                return 20;
            case 2:
                return 30;
            case 3:
                return 40;
            case 4:
                return 50;
            case 5:
                return 60;
        }
        return 0;
    }

    public int minutesToIndex(int min) {
        // Inverse of indexToMinutes for the six listed minute values. Any other input, such as 0
        // or 15, gives index 6, the position of the always label in getSnoozeLabels. As a result,
        // indexToMinutes(minutesToIndex(15)) is 0, not 15.
        switch (min) {
            case 10:
                return 0;
            case 20:
                return 1;
            case 30:
                return 2;
            case 40:
                return 3;
            case 50:
                return 4;
            case 60:
                return 5;
            default:
                return 6;
        }
    }

    public int indexToSeconds(int index) {
        // For example, index 2 gives 30 minutes and returns 1800. Index 6, or any unknown index,
        // returns 0.
        return indexToMinutes(index) * 60;
    }

    public int getPreventLockingPower() {
        // Returns a stored index, not minutes. The default 6 is the index minutesToIndex uses for
        // values outside its list.
        return getIntPref("kd_prevent_locking_power", 6);
    }

    public int getPreventLockingBattery() {
        // The default index 0 corresponds to 10 minutes through indexToMinutes.
        return getIntPref("kd_prevent_locking_battery", 0);
    }

    public void setPreventLockingBattery(int min) {
        // Callers pass minutes and the index is stored. For example, setPreventLockingBattery(30)
        // writes 2, and the getter then returns 2, not 30.
        int index = minutesToIndex(min);
        setIntPref("kd_prevent_locking_battery", index);
    }

    public void setPreventLockingPower(int min) {
        int index = minutesToIndex(min);
        setIntPref("kd_prevent_locking_power", index);
    }

    /**
     * Reads a separate key for each power state. While that key is absent, the matching
     * prevent-locking index is returned as the default. Once setNightstandInterval has stored a
     * value, that value is returned instead.
     */
    public int getNightstandInterval(boolean power) {
        String key = power
            ? "settings_adv_nightstand_power_interval"
            : "settings_adv_nightstand_battery_interval";
        int defValue = power
            ? getPreventLockingPower()
            : getPreventLockingBattery();
        return preferences.getInt(key, defValue);
    }

    public void setNightstandInterval(boolean power, int interval) {
        String key = power
            ? "settings_adv_nightstand_power_interval"
            : "settings_adv_nightstand_battery_interval";

        SharedPreferences.Editor e = preferences.edit();
        // The interval is stored unchanged, with no conversion through minutesToIndex.
        e.putInt(key, interval);
        e.apply();
    }

    // =================================================
    //          Snooze
    // =================================================

    public CharSequence[] getSnoozeLabels() {
        // Seven labels whose positions match the indices of indexToMinutes and minutesToIndex: 10,
        // 20, 30, 40 and 50 minutes, then one hour, then the always string at index 6.
        return new CharSequence[]{
                getSnoozeLabel(0),
                getSnoozeLabel(1),
                getSnoozeLabel(2),
                getSnoozeLabel(3),
                getSnoozeLabel(4),
                getSnoozeLabel(5),
                getSnoozeLabel(6),
        };
    }

    public String getSnoozeLabel(int index) {
        switch (index) {
            case 0:
                // The count is passed twice: once to pick the plural form and once as the format
                // argument that fills in the number.
                return context.getResources().getQuantityString(R.plurals.plurals_minute, 10, 10);
            case 1:
                return context.getResources().getQuantityString(R.plurals.plurals_minute, 20, 20);
            case 2:
                return context.getResources().getQuantityString(R.plurals.plurals_minute, 30, 30);
            case 3:
                return context.getResources().getQuantityString(R.plurals.plurals_minute, 40, 40);
            case 4:
                return context.getResources().getQuantityString(R.plurals.plurals_minute, 50, 50);
            case 5:
                return context.getResources().getQuantityString(R.plurals.plurals_hour, 1, 1);
            case 6:
                return context.getResources().getString(R.string.settings_advanced_night_stand_always);
        }

        // Indices outside 0..6 give a dash.
        return "-";
    }

    public void setSnoozeDuration(int val) {
        setIntPref("kd_snooze_duration", val);
    }

    public int getSnoozeDuration() {
        // Defaults to 10. The setter stores its argument unchanged, with no index conversion.
        return getIntPref("kd_snooze_duration", 10);
    }

    // =================================================
    //          Show battery
    // =================================================

    public boolean isShowBattery() {
        return getBooleanPref("settings_adv_show_battery", false);
    }

    // =================================================
    //          Show weather
    // =================================================

    public boolean isShowWeather() {
        return getBooleanPref("settings_show_weather", true);
    }

    public boolean isShowWeatherMore() {
        return getBooleanPref("settings_show_weather_more", true);
    }

    // =================================================
    //          Notifications
    // =================================================

    public boolean isNotifiesEnabled() {
        return getBooleanPref("settings_adv_notifies", true);
    }

    public boolean isSavePixelEnabled() {
        return getBooleanPref("settings_adv_save_pixel", true);
    }

    // =================================================
    //          Go to sleep check
    // =================================================

    public boolean isCheckGotoSleep() {
        return getBooleanPref("settings_adv_check_goto_sleep", true);
    }

    public void setCheckGotoSleep(boolean value) {
        setBooleanPref("settings_adv_check_goto_sleep", value);
    }

    // =================================================
    //          General boolean pref setter/getter
    // =================================================

    public void setBooleanPref(String key, boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(key, value);
        e.apply();

        // Only the notification toggle has a side effect. Writing settings_adv_notifies with
        // either value asks App's notification helper to update the next-alarm notification. That
        // call comes after the value has been applied to this preferences object. Every other key
        // is only stored.
        switch (key) {
            case "settings_adv_notifies":
                if (!value) {
                    App.getNotificationHelperOrNull().updateNextAlarm();
                } else {
                    App.getNotificationHelperOrNull().updateNextAlarm();
                }
                break;
        }
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean isPermissionIdSet(int permissionId) {
        // permissionKey and permissionIdKey both build permission_id_ followed by the number; for
        // example, 7 gives permission_id_7. This lookup therefore reads flags written by either
        // setPermissionFlag or setPermissionGranted.
        return getBooleanPref(permissionKey(permissionId), false);
    }

    public void setPermissionFlag(int permissionId, boolean granted) {
        setBooleanPref(permissionKey(permissionId), granted);
    }

    public static String permissionKey(int permissionId) {
        return "permission_id_" + permissionId;
    }

    public void setPermissionGranted(int permissionId, boolean granted) {
        // Reports the result to analytics before storing it, so each change made here is also
        // tracked. setPermissionFlag writes the same key without tracking.
        Analytics.trackPermission(permissionId, granted);
        setBooleanPref(permissionIdKey(permissionId), granted);
    }

    public static String permissionIdKey(int permissionId) {
        return "permission_id_" + permissionId;
    }

    // =================================================
    //          Ads remote config
    // =================================================

    public void setAdsRcUpdatedTs(long ts) {
        setLongPref("ads_rc_updated_ts_new", ts);
    }

    public boolean isAdsConfigExpired() {
        // Test builds treat the config as expired on every check.
        if (Const.IS_TEST_BUILD) {
            return true;
        }
        // Three hours: 3 * 60 * 60 * 1000 = 10,800,000 ms, computed as an int and widened to long.
        long expirationTime = 3 * 60 * 60 * 1000;
        long lastUpdate = getLongPref("ads_rc_updated_ts_new", 0);
        long now = System.currentTimeMillis();
        // With no stored timestamp, lastUpdate is 0, so the difference is the whole current epoch
        // time and the config counts as expired. Example: a config updated at t and checked at t +
        // 10,800,001 ms gives true, while a check at exactly t + 10,800,000 ms gives false because
        // the comparison is strict.
        return now - lastUpdate > expirationTime;
    }

    @TargetApi(26)
    @RequiresApi(26)
    public boolean hasPendingJob(int jobId) {
        // A null scheduler is treated as having no pending job.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return false;
        }

        // Scans the app's pending jobs and matches on id alone, so any pending job with that id
        // counts.
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        for (JobInfo job : jobInfos) {
            if (job.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrealarmEnabled() {
        return getBooleanPref("use_prealarm_option", false);
    }

    public void enablePrealarmOption() {
        setBooleanPref("use_prealarm_option", true);
    }

    public void setStringPref(String key, String value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, value);
        e.apply();
    }

    public String getStringPref(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setSplashTimeout(long value) {
        setLongPref("splash_timeout", value);
    }

    public long getSplashTimeout() {
        return getLongPref("splash_timeout", 4);
    }

    public void setLongPref(String key, long value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putLong(key, value);
        e.apply();
    }

    public long getLongPref(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setIntPref(String key, int value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(key, value);
        e.apply();
    }

    public int getIntPref(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean containsKey(String key) {
        // True only when the key has been written, even if it holds the same value as a getter's
        // default. Callers can use this to tell an explicit value from a default.
        return preferences.contains(key);
    }

    public void clearSkinLogSent() {
        SharedPreferences.Editor e = preferences.edit();
        // setClockConfig calls this, so choosing a clock config makes isSkinLogSent false until
        // setSkinLogSent runs again.
        e.putBoolean("skin_log_send_flag", false);
        e.apply();
    }

    public void setSkinLogSent() {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean("skin_log_send_flag", true);
        e.apply();
    }

    public boolean isSkinLogSent() {
        return preferences.getBoolean("skin_log_send_flag", false);
    }

    public void setIntegerList(String key, ArrayList<Integer> values) {
        // Writes each value followed by a comma, so [3, 5] becomes "3,5," with a trailing comma,
        // and an empty list becomes an empty string. parseIntegerList skips the empty pieces this
        // leaves.
        StringBuilder stringValue = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            stringValue.append(values.get(i));
            stringValue.append(",");
        }
        setStringPref(key, stringValue.toString());
    }

    @SuppressWarnings("UnusedDeclaration")
    public ArrayList<Integer> getIntegerList(String key, ArrayList<Integer> defaultValues) {
        // Reads the list without removing duplicates.
        return parseIntegerList(key, defaultValues, false);
    }

    public ArrayList<Integer> parseIntegerList(String key, ArrayList<Integer> defaultValues, boolean stripRepeats) {
        ArrayList<Integer> result = new ArrayList<>();
        String string = getStringPref(key, null);
        // Only a missing key returns defaultValues, and it returns that same list object. A stored
        // empty string instead gives a new empty list.
        if (string == null) {
            return defaultValues;
        }
        // split drops trailing empty strings, so "3,5," splits into 3 and 5.
        ArrayList<String> strings = new ArrayList<String>(Arrays.asList(string.split(",")));
        for (String s : strings) {
            // Blank pieces are skipped and each piece is trimmed, so "3, 5" parses as 3 and 5.
            if (s.trim().length() > 0) {
                try {
                    int i = Integer.parseInt(s.trim());
                    // With stripRepeats, later copies of a value are dropped and first-seen order
                    // is kept; for example, "4,2,4" gives [4, 2].
                    if (stripRepeats && result.contains(i)) {
                        continue;
                    }
                    result.add(i);
                } catch (NumberFormatException e) {
                    // A piece that is not an integer is logged and skipped, so the rest of the
                    // list still loads.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // =================================================
    //          Countdown timer
    // =================================================

    private static final String KEY_CD_TIMER_HOUR = "countdown_timer_hour";
    /**
     * Countdown timer key names. The getters default to 0 hours, 5 minutes, 0 seconds, volume 30
     * and media id 1.
     */
    private static final String KEY_CD_TIMER_MINUTE = "countdown_timer_minute";
    private static final String KEY_CD_TIMER_SECONDS = "countdown_timer_seconds";
    private static final String KEY_CD_TIMER_VOLUME = "countdown_timer_volume";
    private static final String KEY_CD_TIMER_MEDIA_ID = "cd_timer_media_id";

    public int getCdTimerMediaId() {
        return getIntPref(KEY_CD_TIMER_MEDIA_ID, 1);
    }

    public void setCountdownTimerHour(int hour) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_CD_TIMER_HOUR, hour);
        e.apply();
    }

    public int getCountdownTimerHour() {
        return preferences.getInt(KEY_CD_TIMER_HOUR, 0);
    }

    public void setCountdownTimerMinute(int minute) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_CD_TIMER_MINUTE, minute);
        e.apply();
    }

    public int getCountdownTimerMinute() {
        return preferences.getInt(KEY_CD_TIMER_MINUTE, 5);
    }

    public void setCountdownTimerSeconds(int seconds) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_CD_TIMER_SECONDS, seconds);
        e.apply();
    }

    public int getCountdownTimerSeconds() {
        return preferences.getInt(KEY_CD_TIMER_SECONDS, 0);
    }

    public void setCountdownTimerVolume(int val) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_CD_TIMER_VOLUME, val);
        e.apply();
    }

    public int getCountdownTimerVolume() {
        return preferences.getInt(KEY_CD_TIMER_VOLUME, 30);
    }

    // =================================================
    //          Sleep timer
    // =================================================

    private static final String KEY_SLEEP_TIMER_HOUR = "sleep_timer_hour";
    /**
     * Sleep timer key names. The getters default to 0 hours, 14 minutes, 0 seconds, random order
     * off, white noise on and volume 30.
     */
    private static final String KEY_SLEEP_TIMER_MINUTE = "sleep_timer_minute";
    private static final String KEY_SLEEP_TIMER_SECOND = "sleep_timer_second";
    private static final String KEY_SLEEP_TIMER_RANDOM_ORDER = "sleep_timer_random_order";
    private static final String KEY_SLEEP_TIMER_WHITE_NOISE = "sleep_timer_white_noise";
    private static final String KEY_SLEEP_TIMER_VOLUME = "sleep_timer_volume";

    public void setSleepTimerHour(int hour) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_SLEEP_TIMER_HOUR, hour);
        e.apply();
    }

    public int getSleepTimerHour() {
        return preferences.getInt(KEY_SLEEP_TIMER_HOUR, 0);
    }

    public void setSleepTimerMinute(int minute) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_SLEEP_TIMER_MINUTE, minute);
        e.apply();
    }

    public int getSleepTimerMinute() {
        return preferences.getInt(KEY_SLEEP_TIMER_MINUTE, 14);
    }

    public void setSleepTimerSecond(int second) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(KEY_SLEEP_TIMER_SECOND, second);
        e.apply();
    }

    public int getSleepTimerSecond() {
        return preferences.getInt(KEY_SLEEP_TIMER_SECOND, 0);
    }

    public void setSleepTimerRandomOrder(boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_SLEEP_TIMER_RANDOM_ORDER, value);
        e.apply();
    }

    public boolean isSleepTimerRandomOrder() {
        return preferences.getBoolean(KEY_SLEEP_TIMER_RANDOM_ORDER, false);
    }

    public void setSleepTimerWhiteNoise(boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(KEY_SLEEP_TIMER_WHITE_NOISE, value);
        e.apply();
    }

    public boolean isSleepTimerWhiteNoise() {
        return preferences.getBoolean(KEY_SLEEP_TIMER_WHITE_NOISE, true);
    }

    public void setSleepTimerVolume(int val) {
        SharedPreferences.Editor e = preferences.edit();
        // Volume is capped at 30 on write, so 45 is stored as 30. Values below 30, including
        // negative ones, are stored unchanged.
        e.putInt(KEY_SLEEP_TIMER_VOLUME, val > 30 ? 30 : val);
        e.apply();
    }

    public int getSleepTimerVolume() {
        int volume = preferences.getInt(KEY_SLEEP_TIMER_VOLUME, 30);
        // Capped again on read, so a larger value written under this key by another path still
        // comes back as at most 30.
        return volume > 30 ? 30 : volume;
    }

    private static final String KEY_ENABLED_SLEEP_TIMER = "use_sleep_timer_option";

    public boolean isSleepTimerOptionEnabled() {
        // Off until enableSleepTimerOption writes true through setBooleanPref.
        return getBooleanPref(KEY_ENABLED_SLEEP_TIMER, false);
    }

    public void enableSleepTimerOption() {
        setBooleanPref(KEY_ENABLED_SLEEP_TIMER, true);
    }

    // =================================================
    //          Alarm clock
    // =================================================

    public void setDefaultAlarmsSet(boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean("default_alarms_set", value);
        e.apply();
    }

    public boolean isDefaultAlarmsSet() {
        return preferences.getBoolean("default_alarms_set", false);
    }

    //~ Locale =============================================================================================================

    public static void setLocale(AppSettings settings, Locale locale) {
        // Static helper that SettingsObserver uses to replace the locale on its outer instance.
        settings.locale = locale;
    }

    /**
     * Inner class, so each observer is tied to the AppSettings that created it, and onChange
     * writes that instance's locale.
     */
    public class SettingsObserver extends ContentObserver {
        /**
         * Captured at construction; onChange does not use it.
         */
        public Context context;

        public SettingsObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returns ContentObserver's default of false.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Calls the superclass's single-argument onChange. The uri is ignored, so a change to
            // any Settings.System key refreshes the locale from Locale.getDefault.
            super.onChange(selfChange);
            AppSettings.setLocale(AppSettings.this, Locale.getDefault());
        }
    }

    /**
     * Registers the Settings.System observer again after unregisterSettingsObserver.
     */
    public void registerListener() {
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    public void unregisterSettingsObserver() {
        // After this call the locale field stops following system changes until registerListener
        // adds the observer back.
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    //~ Weather ============================================================================================================

    public void setLastWeatherUpdateTs(long ts) {
        SharedPreferences.Editor e = preferences.edit();
        e.putLong("last_weather_update_ts", ts);
        e.apply();
    }

    public long getLastWeatherUpdateTs() {
        // Returns 0 when no weather update time has been stored.
        return preferences.getLong("last_weather_update_ts", 0);
    }

    //~ Automatic snooze ===================================================================================================

    public boolean isAutoSnooze() {
        return preferences.getBoolean("settings_adv_auto_snooze", false);
    }

    //  =================================================================================================================

    public boolean hasWidgetsEnabled() {
        // A negative count, which can follow more decrements than increments in updateWidgetCount,
        // is clamped to 0, so the result is true only for a positive count.
        int wCount = preferences.getInt("widget_enabled", 0);
        return (wCount < 0 ? 0 : wCount) > 0;
    }

    public void updateWidgetCount(boolean status, Context context) {
        SharedPreferences.Editor edit = preferences.edit();
        // Read-modify-write on widget_enabled: status true adds one and false subtracts one, so 2
        // becomes 1 on a removal. There is no lower bound here, so the count can go below zero.
        int wcount = preferences.getInt("widget_enabled", 0);
        wcount += (status ? 1 : -1);
        edit.putInt("widget_enabled", wcount);
        edit.apply();

        // Recomputes the seconds tick flag after each add or remove, so it matches the widgets
        // placed at that moment.
        refreshWidgetSecondsTick(context);
    }

    @SuppressLint("NewApi")
    public boolean hasVibrator() {
        // Reports whether the device has vibrator hardware.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator.hasVibrator();
    }

    public boolean isInstallSource() {
        return getBooleanPref("INSTALL_SOURCE", false);
    }

    public void setInstallSource() {
        setBooleanPref("INSTALL_SOURCE", true);
    }

    public void clearInstallSource() {
        setBooleanPref("INSTALL_SOURCE", false);
    }

    public void setAlarmSaveAttemptId(long id) {
        setLongPref("alarm_save_attempt_id", id);
    }

    public long getAlarmSaveAttemptId() {
        return getLongPref("alarm_save_attempt_id", 0);
    }

    public void incrementAlarmSaveAttempt() {
        int alarmSaveAttempt = getAlarmSaveAttempt();
        // Pre-increment stores the old value plus one, so the first call stores 1.
        setIntPref("alarm_save_attempt", ++alarmSaveAttempt);
    }

    public int getAlarmSaveAttempt() {
        return getIntPref("alarm_save_attempt", 0);
    }

    public void incrementAppCleanLaunches() {
        int n = getAppCleanLaunches();
        // Same read-then-write pattern as incrementAlarmSaveAttempt; the first call stores 1.
        setIntPref("app_clean_launches", ++n);
    }

    public int getAppCleanLaunches() {
        return getIntPref("app_clean_launches", 0);
    }

    //~ Location permission ================================================================================================

    public void setApplyLocationPermission(boolean value) {
        setBooleanPref("apply_location_permission", value);
    }

    public boolean isApplyLocationPermission() {
        return getBooleanPref("apply_location_permission", false);
    }

    //~ Clock config =======================================================================================================

    private static final String KEY_CLOCK_CONFIG = "clock_config";

    public void setClockConfig(int configId) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_CLOCK_CONFIG, configId);
        edit.apply();

        // Clears the skin log flag, so the newly chosen skin reads as not yet logged.
        clearSkinLogSent();
    }

    @SuppressWarnings("WeakerAccess")
    public int getClockConfig() {
        // The default config id is 5, which getClockSkinName reports as digital blue because 5 has
        // no case of its own.
        return preferences.getInt(KEY_CLOCK_CONFIG, 5);
    }

    public String getClockSkinName(int configId) {
        // Only ids 1 to 4, 6 and 9 have their own names. Every other id, including 5, 7 and 8,
        // falls through to digital blue.
        switch (configId) {
            case 1:
                return "digital white";
            case 2:
                return "digital yellow";
            case 3:
                return "digital red";
            case 4:
                return "digital green";
            case 6:
                return "thinline";
            case 9:
                return "ultrasonic";
            default:
                return "digital blue";
        }
    }

    //~ Alarm service ======================================================================================================

    public boolean isServiceRunning(Class<?> klass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches each running service's component class name against the fully qualified name of
        // klass. A null or empty list gives false.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null && !services.isEmpty()) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (klass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAlarmServiceRunning() {
        // True when AlarmService appears among the running services by class name.
        return isServiceRunning(AlarmService.class);
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi / 160 (DENSITY_DEFAULT) and truncates toward zero. For example, 10
        // dp at 480 dpi gives 30 px, and 1.5 dp at 240 dpi gives 2 px (2.25 truncated).
        return (int) (dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void refreshWidgetSecondsTick(Context context) {
        // Stores the result through setBooleanPref, so later reads of widgets_show_seconds_tick
        // need no widget scan.
        setBooleanPref("widgets_show_seconds_tick", hasWidgetShowingSeconds(context));
    }

    public boolean hasWidgetShowingSeconds(Context context) {
        AppWidgetManager wManager = AppWidgetManager.getInstance(context);
        ArrayList<WidgetType> activeWidgets = getActiveWidgets(context);
        // Walks each active widget type, then each placed instance of it, loading a WidgetConfig
        // per widget id. It stops at the first widget configured to show seconds; false means no
        // placed widget shows seconds.
        for (WidgetType widget : activeWidgets) {
            final int[] widgetIds = wManager.getAppWidgetIds(
                    new ComponentName(context.getApplicationContext(), widget.getWidgetProviderClass()));
            for (int widgetId : widgetIds) {
                WidgetConfig configuration = new WidgetConfig(context, widgetId);
                if (configuration.isShowSecond()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<WidgetType> getActiveWidgets(Context context) {
        AppWidgetManager wManager = AppWidgetManager.getInstance(context);
        ArrayList<WidgetType> list = new ArrayList<>();
        // Asks AppWidgetManager for the ids bound to each WidgetType's provider class. A type is
        // listed once if it has one or more placed instances, in the order of WidgetType.values().
        for (WidgetType widget : WidgetType.values()) {
            final int[] widgetIds = wManager.getAppWidgetIds(
                    new ComponentName(context.getApplicationContext(), widget.getWidgetProviderClass()));
            if (widgetIds.length > 0) {
                list.add(widget);
            }
        }
        return list;
    }

    public static boolean hasActiveWidgets(Context context) {
        // True when at least one widget type has a placed instance.
        return getActiveWidgets(context).size() > 0;
    }

    //~ Activity normal finish =============================================================================================

    public boolean isActivityNormalFinish() {
        // Defaults to true, so a launch with no stored flag reads as a normal finish.
        // clearActivityNormalFinish writes false and setActivityNormalFinish writes true.
        return getBooleanPref("activity_normal_finish", true);
    }

    public void clearActivityNormalFinish() {
        setBooleanPref("activity_normal_finish", false);
    }

    public void setActivityNormalFinish() {
        setBooleanPref("activity_normal_finish", true);
    }

}
