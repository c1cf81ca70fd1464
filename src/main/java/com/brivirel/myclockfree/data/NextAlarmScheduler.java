/*
 * Plans a recurring check, set to a configured hour and minute on chosen weekdays, that fires
 * CheckNextAlarmReceiver. updateNotification shows a next-day notice when no alarm is found for
 * tomorrow. Construction stores defaults for missing preferences, loads hour, minute and days into
 * the public fields, and computes trigger times for the coming week. scheduleCheck then cancels
 * any earlier check and schedules the nearest future trigger. It uses a PendingIntent with a fixed
 * request code, so each new schedule replaces the old one.
 */
package com.brivirel.myclockfree.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.alarm.AlarmManagerWrapper;
import com.brivirel.myclockfree.notification.NotificationHelper;
import com.brivirel.myclockfree.receiver.CheckNextAlarmReceiver;
import com.brivirel.myclockfree.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class NextAlarmScheduler {

    /**
     * Calendar day numbers on which the check runs. loadSettings replaces this list, and a null or
     * empty list disables the check.
     */
    public ArrayList<Integer> days = new ArrayList<Integer>();

    public boolean enabled;
    public int hour;
    public int minute;

    public final Context context;
    public final AlarmManagerWrapper alarmManager;

    /**
     * Read during field initialization, before the constructor body runs, so setDefaultSettings
     * can use it.
     */
    public AppSettings settings = App.getAppSettingsOrNull();

    /**
     * Only computeTriggerTimes fills this list. It appends without clearing, so repeated calls
     * accumulate entries.
     */
    public ArrayList<Long> triggerTimes = new ArrayList<Long>(7);

    public NextAlarmScheduler() {
        this.context = App.getAppContextOrNull();
        this.alarmManager = new AlarmManagerWrapper(context);

        // Defaults must be stored before loadSettings reads them, and computeTriggerTimes depends
        // on the loaded hour, minute and days.
        setDefaultSettings();
        loadSettings();

        computeTriggerTimes();

    }

    /**
     * The pending next-day notice is always cancelled first. It is shown again only when
     * hasAlarmTomorrow returns false.
     */
    public void updateNotification() {
        NotificationHelper alarmNotifier = new NotificationHelper(App.getAppContextOrNull());

        alarmNotifier.cancelNextDayCheck();
        if (!hasAlarmTomorrow()) {
            alarmNotifier.showNextDayAlarmCheck();
        }
    }

    public PendingIntent createCheckPendingIntent() {
        Intent checkIntent = new Intent(context, CheckNextAlarmReceiver.class);
        // The fixed request code 339 makes each call produce a matching broadcast PendingIntent,
        // so cancelCheck targets the one scheduleCheck registered. Recent Android versions require
        // an explicit mutability flag.
        return PendingIntent.getBroadcast(context, 339, checkIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public ArrayList<Integer> getDays() {
        return days == null ? new ArrayList<Integer>() : days;
    }

    /**
     * Returns the smallest trigger strictly after now, or 0 when there is none. Example: triggers
     * at now-1h and now+2d give now+2d.
     */
    public long getNextTriggerTime() {
        boolean found = false;
        long now = CalendarUtils.getCurrentMillis();
        long earliest = now + 7 * 86400000L;

        for (long t : triggerTimes) {
            if (t > now) {
                earliest = Math.min(earliest, t);
                found = true;
            }
        }

        return found ? earliest : 0L;
    }

    /**
     * Reloads settings so the answer follows the current preferences. A disabled check reports
     * true, so updateNotification shows nothing. Otherwise the method asks AlarmDao for active
     * alarms in a range starting at tomorrow's local midnight and reports whether any came back.
     */
    public boolean hasAlarmTomorrow() {
        loadSettings();

        if (!enabled) {
            return true;
        }

        Calendar calendar = CalendarUtils.getCalendar();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long startOfTomorrow = calendar.getTimeInMillis();
        long endOfTomorrow = startOfTomorrow + 86400000L;

        AlarmDao alarmDao = new AlarmDao();
        ArrayList<Alarm> tomorrowAlarms = alarmDao.getAlarmsInRange(startOfTomorrow, endOfTomorrow);

        return tomorrowAlarms != null && tomorrowAlarms.size() != 0;
    }

    /**
     * Writes defaults only for absent keys: 21:00 with Sunday as the single day. Existing user
     * choices are left untouched.
     */
    public final void setDefaultSettings() {
        if (!settings.containsKey("settings_adv_check_next_alarm_hour")) {
            settings.setIntPref("settings_adv_check_next_alarm_hour", 21);
        }

        if (!settings.containsKey("settings_adv_check_next_alarm_minute")) {
            settings.setIntPref("settings_adv_check_next_alarm_minute", 0);
        }

        if (!settings.containsKey("settings_adv_check_next_alarm_days")) {
            // load default days
            ArrayList<Integer> defaultDays = new ArrayList<Integer>(Arrays.asList(Calendar.SUNDAY));

            settings.setIntegerList("settings_adv_check_next_alarm_days", defaultDays);
        }
    }

    public final void loadSettings() {
        hour = settings.getIntPref("settings_adv_check_next_alarm_hour", 21);
        minute = settings.getIntPref("settings_adv_check_next_alarm_minute",
                Const.ZERO_VALUE);

        // A missing key yields null, which disables the check.
        days = settings.getIntegerList("settings_adv_check_next_alarm_days", null);
        enabled = days != null && days.size() > 0;
    }

    /**
     * Starts from today at hour:minute with seconds cleared. With no days, it adds one trigger:
     * today if that time is still ahead, otherwise tomorrow. With days, it walks today plus the
     * next six days and keeps each selected weekday whose time is after now. Example: Sunday only
     * at 21:00, computed on Friday at 10:00, gives a single trigger two days ahead.
     */
    public void computeTriggerTimes() {

        Calendar triggerTime = CalendarUtils.getCalendar();
        long now = triggerTime.getTimeInMillis();

        triggerTime.set(Calendar.HOUR_OF_DAY, hour);
        triggerTime.set(Calendar.MINUTE, minute);
        triggerTime.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.MILLISECOND, 0);

        if (days == null || days.size() == 0) {
            if (now >= triggerTime.getTimeInMillis()) {
                triggerTime.add(Calendar.DATE, 1);
            }
            triggerTimes.add(Long.valueOf(triggerTime.getTimeInMillis()));
        } else {
            // repetitive day
            for (int i = 0; i < 7; i++) {
                if (days.contains(triggerTime.get(Calendar.DAY_OF_WEEK)) &&
                        now < triggerTime.getTimeInMillis()) {
                    triggerTimes.add(Long.valueOf(triggerTime.getTimeInMillis()));
                }

                // Adding to DAY_OF_WEEK advances one calendar day, rolling over month and year.
                triggerTime.add(Calendar.DAY_OF_WEEK, 1);
            }
        }
    }

    public void cancelCheck() {
        alarmManager.cancelAlarm(createCheckPendingIntent());
    }

    /**
     * Cancelling first means a disabled check, or one with no future trigger, leaves nothing
     * pending. The method uses the trigger times computed at construction and does not recompute
     * them.
     */
    public void scheduleCheck() {

        // remove pending intent if any exist
        cancelCheck();

        // if disabled then get out
        if (!enabled) {
            return;
        }

        long time = getNextTriggerTime();
        if (time == 0L) {
            return;
        } else {
            long s = time / 1000;
        }

        // time is the epoch-millisecond value from getNextTriggerTime. The 0 and null arguments
        // are passed straight through to AlarmManagerWrapper.
        alarmManager.scheduleAlarm(0, time, createCheckPendingIntent(), null);
    }

    /**
     * In 12-hour mode, hour 0 becomes 12AM, 12 becomes 12PM and 13 becomes 1PM. The hour is not
     * padded but minutes are. Example: 21:05 on Sunday gives "9:05PM" followed by a space and
     * Sunday's long name.
     */
    @Override
    public String toString() {
        String timeString;
        boolean suffixAM = false;
        int h;

        if (!settings.is24HourFormat()) {
            h = hour;

            if (h >= 12) {
                suffixAM = false;
                h = h - 12;
            } else {
                suffixAM = true;
            }

            // noon and midnight are shown as 12
            if (h == 0) {
                h = 12;
            }

            timeString = String.format("%01d:%02d", h, minute) + (suffixAM ? "AM" : "PM");
        } else {
            timeString = String.format("%02d:%02d", hour, minute);
        }

        timeString += " " + DayOfWeekDao.formatRepeatDays(days, ", ");

        return timeString;
    }

}
