/*
 * Manages the app's alarms through AlarmProvider and keeps the system in step with them: the
 * AlarmManager wake-ups, the notifications, the shared preferences and the system next-alarm
 * setting. Reads go through queryList, which turns cursor rows into Alarm objects ordered by
 * AlarmComparator. State changes such as enable, dismiss, snooze and delete each follow the same
 * path. setAlarmStateToIdle clears the pending broadcast and notification, updateAlarm writes the
 * row, and syncAlarmStateWithAlarmManager schedules the next ring. syncNextAlarmNotification then
 * recomputes the earliest enabled idle alarm and republishes it. Intents that carry an alarm id go
 * through fillExtras on the way out and getAlarmFromIntent on the way back in.
 */
package com.brivirel.myclockfree.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.MainActivity;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.alarm.Alarm.AlarmState;
import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.alarm.activity.SetAlarmActivity;
import com.brivirel.myclockfree.settings.PreferenceHelper;
import com.brivirel.myclockfree.utils.AlarmCalendars;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.config.FeatureFlags;
import com.brivirel.myclockfree.utils.config.settings.AppBootstrap;
import com.brivirel.myclockfree.utils.config.settings.UnitSet;
import com.brivirel.myclockfree.ArrayIds;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlarmHelper {

    private static final String TAG = AlarmHelper.class.getSimpleName();

    /**
     * Holds the alarm id after ENCRIPTION_SHIFT has been added by fillExtras, except in
     * setAutoSnoozedNotification, which stores the plain id.
     */
    public static final String EXTRA_ALARM_ID = "extra_alarm_id";

    /**
     * Read only when EXTRA_ALARM_ID is absent, so intents that carry this older key still resolve
     * to an alarm.
     */
    public static final String EXTRA_ALARM_ID_OLD_FOR_BACK_COMPATIBILITY = "extar_alarm_id";

    /**
     * Private preferences file that stampNextAlarmInPrefs writes and getNextAlarm reads back; it
     * is separate from the default preferences used elsewhere in this class.
     */
    public static final String NEXT_ALARM_PREFS_NAME = "next_alarm_prefs";
    private static final int ALARM_DEFAULT_VOLUME_LEVEL = 100;

    public static final String ALARM_ALERT_SILENT = "silent";

    /**
     * Default-preferences key storing the last midnight invalidate time passed to AlarmManager, so
     * startDailyInvalidateNotification can tell whether a reschedule is needed.
     */
    private static final String KEY_24_H_NEXT_INVALIDATE_MS = "KEY_24_H_NEXT_INVALIDATE_MS";

    /**
     * Negative ids are used for the next-alarm notification and its PendingIntent request code;
     * per-alarm notifications and broadcasts use alarm.id instead.
     */
    private static final int ALARM_MANAGER_NEXT_ALARM_NOTIFICATION_ID = -1;

    /**
     * Request code of the daily invalidate broadcast; FLAG_CANCEL_CURRENT with this fixed code
     * means each scheduling replaces the previous one.
     */
    private static final int ALARM_MANAGER_DATE_CHANGED_ID = -2;

    public static final String KEY_NEXT_SNOOZED_ALARM_TIME = "key_next_snoozed_alarm_time";

    public static final String KEY_NEXT_ALARM_TIME = "key_next_alarm";

    public static final String KEY_NEXT_ALARM_ID = "key_next_alarm_id";

    private static final String PATTERN_DAY_SHORT = "EEE";

    /**
     * 86,400,000 ms.
     */
    private static long H_24_IN_MILLIS = 1000L * 60L * 60L * 24L;

    /**
     * A quarter day, 21,600,000 ms (6 hours). A newly computed invalidate time within this
     * distance of the stored one counts as already scheduled.
     */
    private final static long H_24_INVALIDATE_ALLOWED_THRASHOLD = H_24_IN_MILLIS / 4L;

    /**
     * Added to the alarm id in intent extras (id 7 becomes 1,000,007) and stored alongside under
     * ENCRIPTION_SHIFT_EXTRA, so getAlarmFromIntent can subtract it again.
     */
    private static final int ENCRIPTION_SHIFT = 1000 * 1000;

    private static final String ENCRIPTION_SHIFT_EXTRA = "encription_shift_extra";
    /**
     * Filled with TimeUtils.getBuildId() on every intent built by fillExtras.
     */
    public static final String EXTRA_ALARM_OWNING_BUILD_ID = "extra_alarm_owning_build_id";

    /**
     * Returns every alarm, enabled or not. The SQL order is by alarmtime, but alarmCursorToList
     * re-sorts the result with AlarmComparator.
     */
    public static List<Alarm> getAlarmList(Context context) {
        return queryList(context, AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                null,
                null,
                "alarmtime ASC");

    }

    public static List<Alarm> getEnabledAlarms(Context context) {
        return queryList(context,
                AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                "enabled=1",
                null,
                "alarmtime ASC");
    }

    public static List<Alarm> getEnabledIdleAlarms(Context context) {
        return queryList(context,
                AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                Alarm.WHERE_ENABLED_IDLE,
                null,
                "alarmtime ASC");
    }

    /**
     * Passes no sort order; the list is still ordered by AlarmComparator inside alarmCursorToList.
     */
    public static List<Alarm> getEnabledIdleOrSnoozedAlarms(Context context) {
        return queryList(context,
                AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                Alarm.WHERE_ENABLED_IDLE_OR_SNOOZED,
                null,
                null);
    }

    /**
     * Takes the last ringing alarm in AlarmComparator order and returns null when none is ringing.
     */
    public static Alarm getRingingAlarm(Context context) {
        List<Alarm> res = getRingingAlarmList(context);
        return res.isEmpty() ? null : res.get(res.size() - 1);
    }

    /**
     * Takes the first snoozed alarm in AlarmComparator order, or null when nothing is snoozed.
     */
    public static Alarm getSnoozedAlarm(Context context) {
        List<Alarm> res = getSnoozedAlarmList(context);
        return res.isEmpty() ? null : res.get(0);
    }

    public static List<Alarm> getSnoozedAlarmList(Context context) {
        return queryList(context,
                AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                Alarm.WHERE_SNOOZED,
                null,
                null);
    }

    public static List<Alarm> getRingingAlarmList(Context context) {
        return queryList(context,
                AlarmProvider.CONTENT_URI_ALARM,
                Alarm.Column.ALARM_QUERY_COLUMNS,
                Alarm.WHERE_RINGING,
                null,
                null);
    }

    /**
     * Always returns a list, never null. If the resolver gives no cursor, alarmCursorToList
     * returns an empty list, and the finally block closes any cursor that was opened.
     */
    private static List<Alarm> queryList(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Alarm> res = new ArrayList<Alarm>();

        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            res = alarmCursorToList(context, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return res;
    }

    /**
     * Builds one Alarm per row from the first row onward, closes the cursor itself, and only then
     * sorts. A null cursor yields an empty list and is not an error.
     */
    public static List<Alarm> alarmCursorToList(Context context, Cursor cursor) {
        List<Alarm> res = new ArrayList<Alarm>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                res.add(new Alarm(context, cursor));
                cursor.moveToNext();
            }

            cursor.close();

            Collections.sort(res, new AlarmComparator());
        }

        return res;
    }

    /**
     * An id of -1, the marker used by getAlarmIdFromIntent and getNextAlarm for "no alarm",
     * returns null without querying. A missing row also returns null.
     */
    public static Alarm getAlarm(Context context, int id) {
        Alarm alarm = null;

        Cursor cursor = null;
        if (id != -1) {
            Uri uri = ContentUris.withAppendedId(AlarmProvider.CONTENT_URI_ALARM, id);
            cursor = context.getContentResolver().query(uri, Alarm.Column.ALARM_QUERY_COLUMNS, null, null, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(context, cursor);
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * Creates new alarm with default settings
     */
    public static int creatDefaultAlarm(Context context) {
        // The defaults are passed as overrides too, so the resulting row is simply the default
        // values.
        return creatDefaultAlarm(context, getDefaultAlarmContentValues(context));
    }

    /**
     * Caller values override the defaults key by key. For example, hour 6 from an intent replaces
     * the stored last hour, while keys the caller omits, such as vibrate, keep their defaults.
     */
    public static int creatDefaultAlarm(Context context, ContentValues values) {
        ContentValues defaultAlarmValues = getDefaultAlarmContentValues(context);
        defaultAlarmValues.putAll(values);
        Uri newAlarm = context.getContentResolver()
                .insert(AlarmProvider.CONTENT_URI_ALARM, defaultAlarmValues);

        // The new row id is taken from the last path segment of the inserted URI; -1 means the
        // insert returned no URI.
        return newAlarm != null ? Integer.parseInt(newAlarm.getLastPathSegment()) : -1;
    }

    /**
     * Hour and minutes come from the last alarm time kept in default preferences, falling back to
     * 08:00. The snooze duration comes from the app's unit set, and the alert is the first entry
     * of the ringtone arrays.
     */
    private static ContentValues getDefaultAlarmContentValues(Context context) {
        UnitSet unitSet = AppBootstrap.getInstance(context).getUnitSet();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int hour = prefs.getInt("key_last_alarm_hour", 8);
        int minutes = prefs.getInt("key_last_alarm_minutes", 0);
        ContentValues alarmValues = new ContentValues();
        alarmValues.put("enabled", 1);
        alarmValues.put("hour", hour);
        alarmValues.put("minutes", minutes);
        alarmValues.put("vibrate", true);
        alarmValues.put("fade_in", false);
        alarmValues.put("volume_level", ALARM_DEFAULT_VOLUME_LEVEL);
        alarmValues.put("alert", getDefaultRingtoneUriAsStr(context));
        alarmValues.put("alert_name", getDefaultRingtoneName(context));
        alarmValues.put("snooze_duration", unitSet.getSnoozeDuration());
        return alarmValues;
    }

    public static String getDefaultRingtoneUriAsStr(Context context) {
        // Index 0 of the ringtone values array is the default; getDefaultRingtoneName reads the
        // same index of the names array so the URI and its label stay paired.
        return context.getResources().getTextArray(ArrayIds.ringtone_entryValues)[0].toString();
    }

    public static String getDefaultRingtoneName(Context context) {
        return context.getResources().getTextArray(ArrayIds.ringtone_entries)[0].toString();
    }

    public static void deleteAlarm(Context context, Alarm alarm) {
        ContentResolver cr = context.getContentResolver();
        // Passing disabling=true skips the intermediate syncNextAlarmNotification, because the row
        // still exists at that point; the single sync after the delete covers it.
        setAlarmStateToIdle(context, alarm, true);

        Uri uri = ContentUris.withAppendedId(AlarmProvider.CONTENT_URI_ALARM, alarm.id);
        cr.delete(uri, "", null);
        syncNextAlarmNotification(context);
    }

    private static void showNextAlarmToast(Context context, Alarm alarm) {
        Calendar day = alarm.asCalendar();
        long nextAlertTime = day.getTimeInMillis();
        popAlarmSetToast(context, nextAlertTime);
    }

    /**
     * Display a toast that tells the user how long until the next alarm.
     *
     * @param context application context
     * @param timeInMillis time that the next alarm will be set
     */
    private static void popAlarmSetToast(Context context, long timeInMillis) {
        Toast.makeText(context, formatToast(context, timeInMillis), Toast.LENGTH_LONG).show();
    }

    /**
     * format "set 'x' hours from now" or "set 'x' days from now" or "set 'x' hours and 'x' minutes from now" etc.
     */
    private static String formatToast(Context context, long timeInMillis) {
        // Splits the time left into whole days, leftover hours and leftover minutes. For 26 h 30
        // min ahead, totalHours is 26, so there is 1 day, 2 hours and 30 minutes. Seconds are
        // dropped by integer division.
        long delta = timeInMillis - System.currentTimeMillis();
        long totalHours = delta / (1000 * 60 * 60);
        long totalDays = totalHours / 24;
        long daysInt = totalDays;
        long minutesInt = delta / (1000 * 60) % 60;
        long hoursInt = totalHours % 24;

        String days = (daysInt == 0) ? "" :
                ((daysInt == 1) ? context.getString(StringIds.day) :
                        context.getString(StringIds.days, Long.toString(daysInt)));
        String minutes = (minutesInt == 0) ? "" :
                ((minutesInt == 1) ? context.getString(StringIds.minute) :
                        context.getString(StringIds.minutes, Long.toString(minutesInt)));
        String hours = (hoursInt == 0) ? "" :
                ((hoursInt == 1) ? context.getString(StringIds.hour) :
                        context.getString(StringIds.hours, Long.toString(hoursInt)));
        boolean containsDays = daysInt > 0;
        boolean containsHours = hoursInt > 0;
        boolean containsMinutes = minutesInt > 0;

        // Bit 1 marks days, bit 2 hours and bit 4 minutes, so the example above gives index 1|2|4
        // = 7. An alarm exactly 3 hours away gives index 2, and the alarm_set array supplies the
        // sentence for each combination.
        int index = (containsDays ? 1 : 0) | (containsHours ? 2 : 0) | (containsMinutes ? 1 << 2 : 0);
        String[] formats = context.getResources().getStringArray(ArrayIds.alarm_set);
        // Every format receives all three strings in days, hours, minutes order; parts that are
        // zero are passed as empty strings.
        return String.format(formats[index], days, hours, minutes);
    }

    /**
     * Sets the enabled flag, resets the alarm to idle, stores it and reschedules it.
     */
    private static void enableAlarmInternal(Context context, Alarm alarm, boolean enabled) {
        LogUtils.debug(TAG, "enableAlarmInternal: enabled = " + enabled + ", alarm = " + alarm);

        if (alarm != null) {
            alarm.enabled = enabled;
            // Resetting to idle cancels any pending ring broadcast and notification before the row
            // is saved, so a snoozed or ringing alarm does not keep its old schedule.
            setAlarmStateToIdle(context, alarm, false);
            updateAlarm(context, alarm);
            // Schedules the next ring only if the alarm is still enabled or is snoozed; otherwise
            // this call only cancels.
            syncAlarmStateWithAlarmManager(context, alarm);

            if (alarm.enabled) {
                showNextAlarmToast(context, alarm);
            }
        }
    }

    /**
     * Returns the enabled idle alarm with the earliest next ring time that is not yet in the past,
     * or null when none qualifies.
     */
    private static Alarm calculateNextAlarm(Context context) {
        Alarm alarm = null;
        long minTime = Long.MAX_VALUE;
        List<Alarm> alarms = getEnabledIdleAlarms(context);

        LogUtils.debug(TAG, "calculateNextAlarm: " + alarms);
        LogUtils.debug(TAG, "calculateNextAlarm: size = " + alarms.size());

        long now = System.currentTimeMillis();
        for (Alarm current : alarms) {
            // Idle alarms have their cached ring time recomputed first, so the comparison below
            // uses a time derived from the current clock.
            if (current.getAlarmState() == AlarmState.IDLE) {
                current.invalidateNextRingTimeInMillis();
            }
            long time = current.getNextRingTimeInMillis();

            // A ring time already behind now disables that alarm. That path goes through
            // setAlarmStateToIdle, which calls syncNextAlarmNotification and so runs this method
            // again before the loop continues.
            if (time < now) {
                enableAlarmInternal(context, current, false);
            } else if (time < minTime) {
                minTime = time;
                alarm = current;
            }
        }

        return alarm;
    }

    /**
     * Only one-shot alarms are affected. Repeating alarms are skipped even when their stored ring
     * time has passed, and each expired one-shot alarm is dismissed, which disables it because
     * isRepeatSet is false.
     */
    public static void disableExpiredAlarms(Context context) {
        List<Alarm> alarms = getEnabledIdleOrSnoozedAlarms(context);

        long now = System.currentTimeMillis();

        for (Alarm current : alarms) {
            long time = current.getNextRingTimeInMillis();

            if (!current.isRepeatSet()) {
                if (time < now) {
                    LogUtils.info(TAG, " disableExpiredAlarms: " + current.id + " now " + now + " set " + time);
                    dismiss(context, current);
                }
            }
        }
    }

    /**
     * Order of steps: pick the next alarm, show or clear the ongoing notification, write the
     * next-alarm strings and id (empty strings and -1 when there is none), then make sure the
     * midnight invalidate broadcast is scheduled.
     */
    public static void syncNextAlarmNotification(Context context) {
        LogUtils.debug(TAG, "syncNextAlarmNotification()");
        Alarm nextAlarm = calculateNextAlarm(context);

        if (nextAlarm != null) {
            LogUtils.debug(TAG, "NextAlert = " + nextAlarm);
            setNextAlarmNotification(context, nextAlarm);
        } else {
            removeNextAlarmNotification(context);
            LogUtils.debug(TAG, "no next alarm");
        }
        stampNextAlarmInPrefs(context, nextAlarm);
        startDailyInvalidateNotification(context);
    }

    /**
     * Schedules the daily invalidate broadcast shortly after midnight. The last scheduled time is
     * kept in preferences so the broadcast is not rescheduled while it is still close to the new value.
     */
    private static void startDailyInvalidateNotification(Context context) {
        // The stored value starts at 0 when nothing has been scheduled yet, so the first call
        // always differs from the new value by more than the threshold.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastSet24InvalidateMs = prefs.getLong(KEY_24_H_NEXT_INVALIDATE_MS, 0L);
        long nextInvalidateTime = get2400TimeInMillis();
        // The broadcast is rescheduled only when the new time is more than 6 hours away from the
        // stored one, so repeated syncs within a day reuse the existing wake-up.
        if (Math.abs(lastSet24InvalidateMs - nextInvalidateTime) > H_24_INVALIDATE_ALLOWED_THRASHOLD) {
            long now = System.currentTimeMillis();
            long checkTime = now + H_24_IN_MILLIS / 2L;
            // Schedules only when the target lies more than 12 hours ahead; get2400TimeInMillis
            // already pushes nearer times a day further.
            if (nextInvalidateTime > checkTime) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent("com.brivirel.myclock.ACTION_24H_ALARM_INVALIDATE");
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code -2, so
                // only one invalidate broadcast is pending at a time.
                PendingIntent sender = PendingIntent.getBroadcast(context,
                        ALARM_MANAGER_DATE_CHANGED_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, nextInvalidateTime, sender);
                prefs.edit().putLong(KEY_24_H_NEXT_INVALIDATE_MS, nextInvalidateTime).commit();
                LogUtils.debug(TAG, "setting next 24h invalidate time to  = " + nextInvalidateTime);
            } else {
                LogUtils.debug(TAG, "nextMidnightMillis = " + nextInvalidateTime + " < checkTime = " + checkTime);
            }
        } else {
            LogUtils.debug(TAG, "next 24 time invalidate alarm already set. Skip. " +
                    "(last set 24 invalidate time = " + lastSet24InvalidateMs + ", " +
                    "new suggested value = " + nextInvalidateTime + ")");
        }
    }

    /**
     * Returns today's 00:00:05 local time, or tomorrow's if that has passed. If the result is
     * within 12 hours of now, a further 24 hours is added. At 23:00, for example, the next
     * 00:00:05 is about one hour away, so the day after it is returned instead.
     */
    private static long get2400TimeInMillis() {
        long nextMidnightMillis;
        Calendar midnightCalendar = TimeUtils.getCalendar();
        midnightCalendar.set(Calendar.HOUR_OF_DAY, 0);
        midnightCalendar.set(Calendar.MINUTE, 0);
        midnightCalendar.set(Calendar.SECOND, 5);

        // Milliseconds are not cleared, so the result keeps the current millisecond fraction.
        if (midnightCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            midnightCalendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        nextMidnightMillis = midnightCalendar.getTimeInMillis();
        long currnetMs = System.currentTimeMillis();
        LogUtils.debug(TAG, "startDailyInvalidateNotification: " +
                "currnetMs = " + currnetMs + ", " +
                "next invalidate ms = " + nextMidnightMillis);
        // Guarantees the returned time is more than 12 hours in the future, which is the condition
        // startDailyInvalidateNotification checks before scheduling.
        if (nextMidnightMillis <= System.currentTimeMillis() + (H_24_IN_MILLIS / 2L)) {
            LogUtils.debug(TAG, "calendar math broken again. Force add 24hours for validating interval");
            nextMidnightMillis += H_24_IN_MILLIS;
        }
        return nextMidnightMillis;
    }

    /**
     * The preference decides whether the ongoing next-alarm notification is posted or cancelled.
     * When the alarm has no label, a default title string is used.
     */
    private static void setNextAlarmNotification(Context context, Alarm alarm) {
        PreferenceHelper ph = PreferenceHelper.getInstance(context);
        NotificationManager nm = getNotificationManager(context);

        if (ph.isNextAlarmNotificationEnabled()) {
            String alarmTitle = alarm.getLabelOrDefault();
            if (TextUtils.isEmpty(alarmTitle)) {
                alarmTitle = context.getString(StringIds.alarm_notify_set_active_label);
            }
            String alarmTime = getNextAlarmFullTimeAsString(context, alarm);
            String alarmText = context.getString(StringIds.alarm_notify_set_active_summary, alarmTime);

            Intent contentIntent = new Intent(context, AlarmListActivity.class);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code -1 keeps this PendingIntent apart from the per-alarm ones keyed by
            // alarm.id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    ALARM_MANAGER_NEXT_ALARM_NOTIFICATION_ID, contentIntent, 0);

            int iconId = getNotificationIcon();

            Notification note = new Notification(iconId, alarmTitle, 0L);
            note.setLatestEventInfo(context, alarmTitle, alarmText, pendingIntent);
            // Marked ongoing so the user cannot swipe it away; it goes away only through cancel
            // calls here or in removeNextAlarmNotification.
            note.flags |= Notification.FLAG_ONGOING_EVENT;
            try {
                nm.notify(ALARM_MANAGER_NEXT_ALARM_NOTIFICATION_ID, note);
            } catch (Exception ex) {
                // failures of the notification service are ignored
            }
        } else {
            try {
                nm.cancel(ALARM_MANAGER_NEXT_ALARM_NOTIFICATION_ID);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Formats the alarm's ring day in lower case followed by its start time.
     */
    public static String getNextAlarmFullTimeAsString(Context context, Alarm alarm) {
        // For an alarm ringing tomorrow at 07:30, this yields the lower-cased "tomorrow" string
        // followed by the formatted start time.
        return getAlarmRingDay(context, alarm).toLowerCase() + " " +
                formatStartAlertTime(context, alarm);
    }

    private static int getNotificationIcon() {
        int iconId;
        if (FeatureFlags.isKindle()) {
            iconId = DrawableIds.app_notification_kindle;
        } else {
            iconId = DrawableIds.app_notification_gp;
        }
        return iconId;
    }

    /**
     * Returns "today", "tomorrow" or a weekday name, depending on how many days lie between today
     * and the alarm's calendar date.
     */
    public static String getAlarmRingDay(Context context, Alarm alarm) {
        String day = context.getResources().getString(StringIds.today);
        Calendar calls = alarm.asCalendar();
        Calendar cal = TimeUtils.getCalendar();

        long textDay = 0;
        // Steps forward one day at a time until the day of month matches. For example, today the
        // 10th and an alarm on the 13th gives 3, which selects the weekday name.
        while (cal.get(Calendar.DAY_OF_MONTH) != calls.get(Calendar.DAY_OF_MONTH)) {
            cal.add(Calendar.DATE, 1);
            textDay++;
        }
        if (textDay == 1) {
            day = context.getResources().getString(StringIds.tomorrow);
        } else if (textDay > 1) {
            String[] daysOfWeek;
            DateFormatSymbols dfs = new DateFormatSymbols();
            daysOfWeek = dfs.getWeekdays();
            // DateFormatSymbols.getWeekdays() is indexed by Calendar.DAY_OF_WEEK constants (1 to
            // 7), so the day value indexes it directly, using the default locale.
            day = daysOfWeek[(calls.get(Calendar.DAY_OF_WEEK))];
        }

        return day;
    }

    private static void removeNextAlarmNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        nm.cancel(ALARM_MANAGER_NEXT_ALARM_NOTIFICATION_ID);
    }

    /**
     * A disabled alarm gets a ring scheduled only while snoozed, which is how snoozeAlarm can
     * disable an alarm and still have it ring again at the snooze time.
     */
    private static void syncAlarmStateWithAlarmManager(Context context, Alarm alarm) {
        if (alarm == null) {
            LogUtils.debug(TAG, "syncAlarmStateWithAlarmManager(): alarm is null. Aborting.");
        } else if (!alarm.enabled && alarm.getAlarmState() != AlarmState.SNOOZED) {
            disableAlarmManager(context, alarm);
            LogUtils.debug(TAG, "syncAlarmStateWithAlarmManager(): only disabled alarm:" + alarm);
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = getBroadcastIntentToStartRingAlarm(alarm);

            // Request code alarm.id with FLAG_CANCEL_CURRENT replaces any earlier ring broadcast
            // for the same alarm, so each alarm has at most one pending ring.
            PendingIntent sender = PendingIntent.getBroadcast(
                    context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            /*
             * Padding subtracted from the ring time. The stored value grows by 2 ms on each call
             * and falls back to the default once it becomes positive.
             */
            final long LAST_PADDING_DEFAULT_VALUE = -500L;
            long padding = prefs.getLong("LastPadddingValue",
                    LAST_PADDING_DEFAULT_VALUE);
            if (padding > 0L) {
                padding = LAST_PADDING_DEFAULT_VALUE;
            }
            prefs.edit().putLong("LastPadddingValue", padding + 2L).commit();
            // Subtracting a negative padding moves the wake-up later. On the first call, padding
            // -500 sets the broadcast 500 ms after the ring time and stores -498 for the next
            // call.
            am.set(AlarmManager.RTC_WAKEUP, alarm.getNextRingTimeInMillis() - padding, sender);

            LogUtils.debug(TAG, "syncAlarmStateWithAlarmManager(): " + alarm + " " + (alarm.getNextRingTimeInMillis() - padding));
        }
    }

    /*
     * Cancels the scheduled ring of this alarm without changing its enabled state.
     */
    public static void disableAlarmManager(Context context, Alarm alarm) {
        // A snoozed alarm keeps its snooze notification; any other alarm's notification is removed
        // together with its pending broadcast.
        LogUtils.debug(TAG, "disableAlarmManager: " + alarm);
        if (alarm.getAlarmState() != AlarmState.SNOOZED) {
            removeAlarmNotification(context, alarm);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds the same action and request code used in syncAlarmStateWithAlarmManager so the
        // PendingIntent matches the scheduled one and AlarmManager.cancel removes it; extras do
        // not take part in that match.
        Intent intent = getBroadcastIntentToStartRingAlarm(alarm);
        PendingIntent sender = PendingIntent.getBroadcast(
                context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.cancel(sender);
    }

    private static Intent getSnoozeAlarmIntent(Context context) {
        Intent result = new Intent(context, MainActivity.class);
        return result;
    }

    private static Intent getBroadcastIntentForAutoSnoozeAlarm(Alarm alarm) {
        Intent result = new Intent("com.brivirel.myclockfree.ACTION_AUTO_SNOOZE_ALARM");
        fillExtras(result, alarm);
        return result;
    }

    /**
     * Broadcast form of the fire action. AlarmManager delivers it in
     * syncAlarmStateWithAlarmManager, and disableAlarmManager rebuilds it in order to cancel.
     */
    public static Intent getBroadcastIntentToStartRingAlarm(Alarm alarm) {
        Intent result = new Intent(AlarmKlaxonService.ACTION_FIRE_ALARM);
        fillExtras(result, alarm);
        return result;
    }

    public static Intent getBroadcastIntentToDismissAlarm(Alarm alarm) {
        Intent result = new Intent("com.brivirel.myclockfree.ALARM_DISMISS_ALARM");
        fillExtras(result, alarm);
        return result;
    }

    /**
     * Same action and extras as the broadcast version, but addressed explicitly to
     * AlarmKlaxonService.
     */
    public static Intent getServiceIntentToStartRingAlarm(Context context, Alarm alarm) {
        Intent result = new Intent(AlarmKlaxonService.ACTION_FIRE_ALARM, null, context, AlarmKlaxonService.class);
        fillExtras(result, alarm);
        return result;
    }

    public static Intent getServiceIntentToDismissAlarm(Context context, Alarm alarm) {
        Intent result = new Intent("com.brivirel.myclockfree.ALARM_DISMISS_ALARM", null, context, AlarmKlaxonService.class);
        fillExtras(result, alarm);
        return result;
    }

    /**
     * Every alarm intent built here carries the shifted id, the shift itself and the build id, so
     * getAlarmFromIntent can recover the row id from the first two.
     */
    private static void fillExtras(Intent intent, Alarm alarm) {
        intent.putExtra(EXTRA_ALARM_ID, alarm.id + ENCRIPTION_SHIFT);
        intent.putExtra(ENCRIPTION_SHIFT_EXTRA, ENCRIPTION_SHIFT);

        intent.putExtra(EXTRA_ALARM_OWNING_BUILD_ID, TimeUtils.getBuildId());
    }

    /**
     * Subtracts whatever shift the intent carries. Intents without ENCRIPTION_SHIFT_EXTRA use 0,
     * so an unshifted id such as the one put by setAutoSnoozedNotification resolves directly. For
     * example, 1,000,007 minus 1,000,000 gives alarm 7.
     */
    public static Alarm getAlarmFromIntent(Context context, Intent intent) {
        int idFromIntent = getAlarmIdFromIntent(intent);
        int shift = intent.getIntExtra(ENCRIPTION_SHIFT_EXTRA, 0);
        return getAlarm(context, idFromIntent - shift);
    }

    /**
     * Returns the raw extra value, still including any shift; -1 when neither the current nor the
     * old key is present.
     */
    public static int getAlarmIdFromIntent(Intent intent) {
        int alarmId = intent.getIntExtra(EXTRA_ALARM_ID, -1);

        if (alarmId == -1) {
            alarmId = intent.getIntExtra(
                    EXTRA_ALARM_ID_OLD_FOR_BACK_COMPATIBILITY, -1);
        }

        return alarmId;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int createAlarmFromSetAlarmIntent(Context context, Intent intent) {
        int result = -1;
        final String action = intent.getAction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && AlarmClock.ACTION_SET_ALARM.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Marks the extras so that SetAlarmActivity can delete the alarm if the user cancels.
            bundle.putBoolean(SetAlarmActivity.EXTRA_DELETE_ON_CANCEL, true);

            ContentValues alarmValues = new ContentValues();
            // Bundle.getInt returns 0 for a missing key, so an intent without hour or minutes
            // creates a 00:00 alarm.
            int hour = bundle.getInt(AlarmClock.EXTRA_HOUR);
            int minutes = bundle.getInt(AlarmClock.EXTRA_MINUTES);

            String alarmName = bundle.getString(AlarmClock.EXTRA_MESSAGE);

            if (alarmName == null) {
                alarmName = "";
            }

            alarmValues.put("hour", hour);
            alarmValues.put("minutes", minutes);
            alarmValues.put("message", alarmName);

            // Only hour, minutes and label come from the intent; every other column takes its
            // default value.
            result = AlarmHelper.creatDefaultAlarm(context, alarmValues);
        }
        return result;
    }

    /**
     * The notification id equals the alarm id, matching what setAlarmSnoozedNotification and
     * setAutoSnoozedNotification post.
     */
    public static void removeAlarmNotification(Context context, Alarm alarm) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        nm.cancel(alarm.id);
    }

    public static String formatAlarm(Context context, Alarm alarm) {
        Calendar date = alarm.asCalendar();
        return AlarmCalendars.formatTime(context, date);
    }

    /**
     * Only the alarm's hour and minute are applied to today's calendar, so the output is the
     * configured time of day regardless of the ring date.
     */
    public static String formatStartAlertTime(Context context, Alarm alarm) {
        Calendar date = TimeUtils.getCalendar();
        date.set(Calendar.HOUR_OF_DAY, alarm.hour);
        date.set(Calendar.MINUTE, alarm.minutes);
        return AlarmCalendars.formatTime(context, date);
    }

    /**
     * Publishes the next alarm in three ways: the system NEXT_ALARM_FORMATTED setting, the private
     * preferences, and a broadcast carrying the formatted time. A null alarm writes empty strings
     * and id -1.
     */
    public static void stampNextAlarmInPrefs(Context context, Alarm nextAlarm) {
        SharedPreferences prefs = context.getSharedPreferences(NEXT_ALARM_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();

        String timeString = "";
        String timeStringFormatted = "";
        int id = -1;
        if (nextAlarm != null) {
            // the system setting receives the next ring time, empty when no alarm is set
            Calendar calendar = TimeUtils.getCalendar();
            // Uses the next ring time, which can be a snooze time, whereas timeStringFormatted
            // below comes from the alarm's own calendar.
            calendar.setTime(new Date(nextAlarm.getNextRingTimeInMillis()));
            timeString = AlarmCalendars.formatDayAndTime(context, calendar);
            timeStringFormatted = AlarmCalendars.formatDayAndTime(context, nextAlarm.asCalendar());
            id = nextAlarm.id;
        }

        // Only IllegalArgumentException is caught and logged; the preference writes and broadcast
        // below still run after it.
        try {
            Settings.System.putString(context.getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED,
                    timeString);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "saveNextAlarm(): " + e.toString());
        }

        ed.putString(KEY_NEXT_ALARM_TIME, timeStringFormatted).commit();
        ed.putString(KEY_NEXT_SNOOZED_ALARM_TIME, timeString).commit();
        // getNextAlarm later reads this id; -1 makes it return null.
        ed.putInt(KEY_NEXT_ALARM_ID, id).commit();

        // Notify
        Intent local = new Intent(AppConfig.ACTION_NEXT_ALARM_CHANGED);
        local.putExtra("alarmTime", timeStringFormatted);
        context.sendBroadcast(local);
    }

    /**
     * Relies on the id stored by the last syncNextAlarmNotification, so it can be out of date if
     * alarms changed without a sync.
     */
    public static Alarm getNextAlarm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NEXT_ALARM_PREFS_NAME, Context.MODE_PRIVATE);
        int id = prefs.getInt(KEY_NEXT_ALARM_ID, -1);
        return AlarmHelper.getAlarm(context, id);
    }

    public static boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static void setAlarm(Context context, Alarm alarm, boolean flag) {
        enableAlarm(context, alarm, flag);
        LogUtils.debug(TAG, "setAlarm: " + alarm);
    }

    /**
     * The ring time is invalidated before the state change so scheduling uses a fresh time; the
     * final sync republishes the next alarm after this alarm's row has been saved.
     */
    public static void enableAlarm(Context context, Alarm alarm, boolean flag) {
        alarm.invalidateNextRingTimeInMillis();
        enableAlarmInternal(context, alarm, flag);
        syncNextAlarmNotification(context);
    }

    private static void updateAlarm(Context context, Alarm alarm) {
        ContentResolver resolver = context.getContentResolver();
        updateAlarm(resolver, alarm);
    }

    /**
     * Writes every column from asContentValues to the alarm's own row URI.
     */
    public static void updateAlarm(ContentResolver resolver, Alarm alarm) {
        Uri uri = ContentUris.withAppendedId(AlarmProvider.CONTENT_URI_ALARM, alarm.id);
        resolver.update(uri, alarm.asContentValues(), null, null);
    }

    /**
     * The snoozed notification is posted only if snoozeAlarm actually moved the alarm to SNOOZED;
     * a dismissed or non-ringing alarm gets none.
     */
    public static void snooze(Context context, Alarm alarm) {
        if (alarm == null) {
            LogUtils.debug(TAG, "snooze(): alarm is null");
        } else {
            snoozeAlarm(context, alarm);
            if (alarm.getAlarmState() == AlarmState.SNOOZED) {
                setAlarmSnoozedNotification(context, alarm);
            }
        }
    }

    /**
     * Acts only on a ringing alarm. The original ring time is captured before snoozing replaces it
     * with the snooze time.
     */
    public static void autoSnooze(Context context, Alarm alarm) {
        if (alarm == null || !alarm.isRinging()) {
            LogUtils.debug(TAG, "autoSnooze: skipping; alarm = " + alarm);
        } else {
            LogUtils.debug(TAG, "autoSnooze: alarm = " + alarm);
            long oldAlarmSetTime = alarm.getNextRingTimeInMillis();
            snoozeAlarm(context, alarm);
            if (alarm.getAlarmState() == AlarmState.SNOOZED) {
                setAutoSnoozedNotification(context, alarm, oldAlarmSetTime);
            }
        }
    }

    /**
     * Three outcomes: a non-positive snooze duration dismisses the alarm, a non-ringing alarm is
     * left untouched, and otherwise the alarm is disabled and then snoozed.
     */
    private static void snoozeAlarm(Context context, Alarm alarm) {
        if (alarm == null) {
            LogUtils.debug(TAG, "snoozeAlarm(): alarm is null");
        } else {
            LogUtils.debug(TAG, "snooze alarm id = " + alarm.id);
            LogUtils.debug(TAG, "alarm = " + alarm.asContentValues());

            if (alarm.getSnoozeDuration() <= 0) {
                dismiss(context, alarm);
            } else if (!alarm.isRinging()) {
                // ignore snoozing for not ringing alarms
            } else {
                LogUtils.debug(TAG, "snoozeTime = " + alarm.getSnoozeTimeInMillis());
                // This disables and resets the alarm to IDLE first, so the SNOOZED state must be
                // set afterwards; in the reverse order the idle reset would cancel the snooze.
                enableAlarmInternal(context, alarm, false);
                // Scheduling happens in setAlarmStateToSnooze; the SNOOZED state lets
                // syncAlarmStateWithAlarmManager set a wake-up for an alarm whose enabled flag is
                // now false.
                setAlarmStateToSnooze(context, alarm, alarm.getSnoozeTimeInMillis());

                String a_minute = context.getString(StringIds.alarm_alert_snooze_set, alarm.getSnoozeDuration());
                LogUtils.info(TAG, a_minute);
                Toast.makeText(context, a_minute, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The title uses the label when there is one and the start time otherwise; the text always
     * shows the start time. It is posted under alarm.id, so it replaces any earlier notification
     * for the same alarm.
     */
    private static void setAlarmSnoozedNotification(Context context, Alarm alarm) {
        String text;
        String label = alarm.getLabelOrDefault();
        String title;

        if (TextUtils.isEmpty(label)) {
            title = context.getString(StringIds.alarm_notify_snooze_label_time,
                    formatStartAlertTime(context, alarm));
        } else {
            title = context.getString(StringIds.alarm_notify_snooze_label,
                    label);
        }

        text = context.getString(StringIds.alarm_notify_snooze_text,
                formatStartAlertTime(context, alarm));

        // Tapping opens MainActivity; request code alarm.id keeps each alarm's PendingIntent
        // separate.
        Intent contentIntent = getSnoozeAlarmIntent(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                alarm.id, contentIntent, 0);

        NotificationManager nm = getNotificationManager(context);

        int iconId = getNotificationIcon();
        Notification note = new Notification(iconId, title, 0L);
        note.setLatestEventInfo(context, title, text, pendingIntent);
        nm.notify(alarm.id, note);
    }

    private static NotificationManager getNotificationManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm;
    }

    /**
     * Repeating alarms stay enabled and are rescheduled for their next occurrence, while one-shot
     * alarms are disabled; both end with a fresh next-alarm sync.
     */
    public static void dismiss(Context context, Alarm alarm) {
        LogUtils.debug(TAG, "dismiss() alarm: " + alarm);

        enableAlarmInternal(context, alarm, alarm.isRepeatSet());

        syncNextAlarmNotification(context);
    }

    /**
     * Broadcasts the dismiss action, then clears state, the cached ring time, the notification and
     * the pending ring. With disabling=false it also republishes the next alarm.
     */
    private static void setAlarmStateToIdle(Context context, Alarm alarm, boolean disabling) {
        LogUtils.debug(TAG, "setAlarmStateToIdle() alarm: " + alarm);
        context.sendBroadcast(getBroadcastIntentToDismissAlarm(alarm));
        alarm.setAlarmState(AlarmState.IDLE);
        alarm.invalidateNextRingTimeInMillis();
        removeAlarmNotification(context, alarm);
        // Runs after the state becomes IDLE, so disableAlarmManager also removes the notification
        // rather than keeping it as it would for a snoozed alarm.
        disableAlarmManager(context, alarm);
        if (!disabling) {
            syncNextAlarmNotification(context);
        }
    }

    /**
     * The given time replaces the next ring time and is scheduled directly, without recomputation
     * from the alarm's hour and minutes.
     */
    public static void setAlarmStateToSnooze(Context context, Alarm alarm, long time) {
        LogUtils.debug(TAG, "setAlarmStateToSnooze() alarm: " + alarm);

        alarm.setAlarmState(AlarmState.SNOOZED);
        alarm.setNextRingTimeInMillis(time);
        syncAlarmStateWithAlarmManager(context, alarm);
        syncNextAlarmNotification(context);
    }

    /**
     * Uses request code alarm.id with the auto-snooze action, so this PendingIntent does not
     * replace the ring broadcast. The timer is armed only for a RINGING alarm; every other case
     * cancels it.
     */
    public static void enableAutoSnooze(Context context, Alarm alarm, boolean enable) {
        if (alarm == null) {
            LogUtils.debug(TAG, "enableAutoSnooze: alarm is null");
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = getBroadcastIntentForAutoSnoozeAlarm(alarm);

            PendingIntent sender = PendingIntent.getBroadcast(
                    context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Fires ten minutes from now, matching the 10 passed to the silenced message in
            // setAutoSnoozedNotification.
            if (enable && alarm.getAlarmState() == AlarmState.RINGING) {
                am.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 10L * DateUtils.MINUTE_IN_MILLIS, sender);
                LogUtils.info(TAG, "enableAutoSnooze: enabled for alarm: " + alarm);
            } else {
                am.cancel(sender);
                LogUtils.info(TAG, "enableAutoSnooze: cancelled for alarm: " + alarm);
            }
        }
    }

    /**
     * Replaces the alarm's notification with an auto-cancelling "silenced" one that opens
     * SetAlarmActivity for this alarm. Its timestamp is the alarm's next ring time.
     */
    public static void setAutoSnoozedNotification(Context context, Alarm alarm, long setTime) {
        NotificationManager nm = getNotificationManager(context);

        if (alarm == null) {
            LogUtils.info(TAG, "Cannot update notification for killer callback");
        } else {
            Intent contentIntent = new Intent(context, SetAlarmActivity.class);
            // Stores the plain id without ENCRIPTION_SHIFT_EXTRA; getAlarmFromIntent then
            // subtracts 0.
            contentIntent.putExtra(EXTRA_ALARM_ID, alarm.id);

            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    alarm.id, contentIntent, 0);

            String label = context.getString(StringIds.alarm_silenced_label);
            String title = context.getString(StringIds.alarm_alert_alert_silenced, 10L);

            Notification note = new Notification(getNotificationIcon(), label, alarm.getNextRingTimeInMillis());
            note.setLatestEventInfo(context, label, title, pendingIntent);
            note.flags |= Notification.FLAG_AUTO_CANCEL;

            nm.cancel(alarm.id);
            nm.notify(alarm.id, note);

            LogUtils.debug(TAG, "setAutoSnoozedNotification: " + alarm);
        }
    }

    /**
     * Re-applies stored state to AlarmManager and notifications: snoozed alarms get their
     * notification and their wake-up at the stored ring time again, and idle alarms are reset and
     * rescheduled. Ringing alarms are left as they are.
     */
    public static void ensureAlarms(Context context) {
        List<Alarm> alarms = getAlarmList(context);

        for (Alarm current : alarms) {
            // The notification is posted before rescheduling; setAlarmStateToSnooze does not touch
            // notifications, so both steps are needed.
            if (current.getAlarmState() == AlarmState.SNOOZED) {
                setAlarmSnoozedNotification(context, current);
                setAlarmStateToSnooze(context, current, current.getNextRingTimeInMillis());
            } else if (current.getAlarmState() == AlarmState.IDLE) {
                setAlarmStateToIdle(context, current, false);
                syncAlarmStateWithAlarmManager(context, current);
            }
        }
    }
}
