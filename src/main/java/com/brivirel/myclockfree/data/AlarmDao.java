/*
 * Reads and updates rows of the my_alarms table through the application's shared writable
 * database, building an Alarm or AlarmBase from each cursor row. Query methods such as
 * getActiveAlarms and getSnoozedAlarms feed the selection methods getAlarmsInRange,
 * getEarliestAlarm, findNextAlarm and disableOtherAlarmsAtSameTime, which filter the built objects
 * in Java rather than in SQL. Deleting an alarm first cancels its schedule through AlarmScheduler
 * and then removes the row. Disabling same-time alarms writes back through each Alarm's own save
 * rather than through this class.
 */
package com.brivirel.myclockfree.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmDao extends SqlHelper {

    /**
     * Cancellation runs before the delete, so it happens even when no row matches the id. The
     * result is true only when at least one row was deleted.
     */
    public boolean deleteAlarm(long alarmId) {
        AlarmScheduler.getInstance().cancelAlarmById(alarmId);

        return App.getInstance().getAppDatabase().getWritableDatabase().delete("my_alarms", "_id=?", new String[]{String.valueOf(alarmId)}) > 0;
    }

    /**
     * Get a list of all active alarms.
     *
     * @return A list of all active alarms
     */
    public ArrayList<Alarm> getActiveAlarms() {
        SQLiteDatabase db;

        // If the database can't be opened, including through a NoSuchMethodError, the error is
        // printed and an empty list is returned instead of propagating.
        try {
            db = App.getInstance().getAppDatabase().getWritableDatabase();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            return new ArrayList<Alarm>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Alarm>();
        }

        // Any active value above 0 counts as active. Ordering by updated ascending puts the least
        // recently updated alarm first, and every method built on this list inherits that order.
        Cursor c = db.query("my_alarms", null, "active>?", new String[]{ "0" }, null, null, "updated ASC");

        // A null or already closed cursor is treated as an empty result.
        if (c == null || c.isClosed()) {
            return new ArrayList<Alarm>();
        }

        ArrayList<Alarm> alarms = new ArrayList<Alarm>(c.getCount());

        if (c.moveToFirst()) {
            do {
                alarms.add(new Alarm(c));
            } while (c.moveToNext());
        }

        c.close();

        return alarms;
    }

    /**
     * Builds the lighter AlarmBase for a single id and returns null when no row matches.
     */
    public AlarmBase getAlarmSummaryById(long id) {
        AlarmBase mra = null;
        Cursor c = null;
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        try {
            c = db.query("my_alarms", null, "_id=" + id,
                    null, null, null, null);
            if (c.moveToFirst()) {
                mra = new AlarmBase(c);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if building the AlarmBase
            // throws.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return mra;
    }

    /**
     * This is the same lookup as getAlarmSummaryById, but it builds a full Alarm. It returns null
     * when the id is absent.
     */
    public Alarm getAlarmById(long id) {
        Alarm alarm = null;
        Cursor c = null;

        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        try { // assume only one
            c = db.query("my_alarms", null, "_id=" + id, null,
                    null, null, null);
            if (c != null && !c.isClosed() && c.moveToFirst()) {
                alarm = new Alarm(c);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return alarm;
    }

    /**
     * Loads the alarm and passes active to setPending. For an unknown id it does nothing and
     * returns null.
     */
    public Alarm setAlarmActive(long alarmId, boolean active) {

        Alarm a = getAlarmById(alarmId);

        if (a != null) {
            a.setPending(active);
        }

        return a;
    }

    /**
     * The range test is left to Alarm.hasAlarmBetween, with startTime and durMils passed through
     * unchanged. Result order follows getActiveAlarms.
     */
    public ArrayList<Alarm> getAlarmsInRange(long startTime, long durMils) {
        ArrayList<Alarm> inRangeAlarms = new ArrayList<Alarm>();

        for (Alarm a : getActiveAlarms()) {
            if (a.hasAlarmBetween(startTime, durMils)) {
                inRangeAlarms.add(a);
            }
        }

        return inRangeAlarms;
    }

    public Alarm getLatestAlarm() {
        Alarm alarm = null;
        Cursor c = null;
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        try {
            // Every row whose updated equals the table maximum matches, but only the first
            // returned row is built. An empty table yields no rows and therefore null.
            c = db.query("my_alarms", null, "updated = (SELECT MAX(updated) FROM my_alarms)", null, null, null, null);
            if (c.moveToFirst()) {
                alarm = new Alarm(c);
            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return alarm;
    }

    /**
     * Builds an AlarmBase for every row, active or not. There is no ORDER BY.
     */
    public ArrayList<AlarmBase> getAllAlarmSummaries() {
        ArrayList<AlarmBase> alarms = new ArrayList<AlarmBase>();
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        Cursor c = db.query("my_alarms", null, null, null, null, null, null);

        try {
            if (c.moveToFirst()) {
                do {
                    alarms.add(new AlarmBase(c));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return alarms;
    }

    /**
     * Builds a full Alarm for every row, active or not, in the query's natural order.
     */
    public ArrayList<Alarm> getAllAlarms() {
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        Cursor c = db.query("my_alarms", null, null, null, null, null, null);
        ArrayList<Alarm> alarms = new ArrayList<Alarm>(c.getCount());

        if (c.moveToFirst()) {
            do {
                Alarm a = new Alarm(c);
                alarms.add(a);
            } while (c.moveToNext());
        }

        c.close();
        return alarms;
    }

    public Alarm getEarliestAlarm() {
        Alarm earliestAlarm = null;

        ArrayList<Alarm> alarms = getActiveAlarms();

        for (int i = 0; i < alarms.size(); i++) {
            Alarm a = alarms.get(i);
            // Because the comparison is <=, a later alarm with an equal next time replaces an
            // earlier one. Since the list runs from least to most recently updated, the most
            // recently updated alarm wins ties. Example: next times 900, 800, 800 in list order
            // select the third.
            if (earliestAlarm == null || a.getNextAlarmTime() <= earliestAlarm.getNextAlarmTime()) {
                earliestAlarm = a;
            }
        }
        return earliestAlarm;
    }

    public Alarm getNextAlarm() {
        return findNextAlarm(true);
    }

    /**
     * Among alarms with an unexpired snooze_ts, picks the smallest getAlarmTime that is earlier
     * than one hour from now. The strict < keeps the first of any equal times. Example: at 10:00,
     * snoozed times 10:40 and 10:20 give the 10:20 alarm, and 11:30 is ignored. If none qualifies
     * and includeSnoozing is true, it falls back to getEarliestAlarm, but only when that alarm
     * reports isSnoozing.
     */
    public Alarm findNextAlarm(boolean includeSnoozing) {
        Alarm nextAlarm = null;

        ArrayList<Alarm> alarms = getSnoozedAlarms();

        Calendar nextTime = CalendarUtils.getCalendar();

        nextTime.add(Calendar.HOUR, 1);
        long earliestAlarmTime = nextTime.getTimeInMillis();

        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmTime() < earliestAlarmTime) {
                nextAlarm = alarms.get(i);
                earliestAlarmTime = nextAlarm.getAlarmTime();
            }
        }

        // No alarms triggering soon, so get the earliest active alarm
        if (includeSnoozing && nextAlarm == null) {
            Alarm nextActive = getEarliestAlarm();
            if (nextActive != null && nextActive.isSnoozing()) {
                nextAlarm = nextActive;
            }
        }

        return nextAlarm;
    }

    public ArrayList<Alarm> getSnoozedAlarms() {
        // get the current date/time
        Calendar now = CalendarUtils.getCalendar();

        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();

        // Compares snooze_ts with the current time in milliseconds. Only snoozes still in the
        // future match, so a zero or past snooze_ts is excluded.
        Cursor c = db.query("my_alarms", null, "snooze_ts>?", new String[]{String.valueOf(now.getTimeInMillis())}, null, null, null);
        if (c == null || c.isClosed()) {
            return new ArrayList<Alarm>();
        }

        ArrayList<Alarm> alarms = new ArrayList<Alarm>(c.getCount());

        if (c.moveToFirst()) {
            do {
                alarms.add(new Alarm(c));
            } while (c.moveToNext());
        }

        c.close();
        return alarms;
    }

    public ArrayList<Alarm> getAlarmsAtSameTime(Alarm a) {

        Cursor c = null;
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        String query = "active>? AND hour=? AND min=?";
        // Matches active rows with the same hour and min as a, including a's own row if it is
        // active. Results run from least to most recently updated.
        c = db.query("my_alarms", null, query, new String[]{"0", String.valueOf(a.getHour()), String.valueOf(a.getMinute())}, null, null, "updated ASC");

        ArrayList<Alarm> alarms = new ArrayList<Alarm>(c.getCount());

        if (c.moveToFirst()) {
            do {
                alarms.add(new Alarm(c));
            } while (c.moveToNext());
        }

        c.close();
        return alarms;
    }

    /**
     * Checks if alarm is in the window between 12 hours before the start of today
     * and 12 hours after the start of today.
     */
    public final boolean isWithinTodayWindow(Alarm a) {

        // Both bounds come from Calendar.getInstance in the default zone rather than
        // CalendarUtils, and both are inclusive. Example: with today's midnight at T, an alarmTime
        // of T+11h passes, T+13h fails and T-12h passes.
        Calendar beforeNow = Calendar.getInstance();
        beforeNow.set(Calendar.HOUR_OF_DAY, 0);
        beforeNow.set(Calendar.MINUTE, 0);
        beforeNow.set(Calendar.SECOND, 0);
        beforeNow.set(Calendar.MILLISECOND, 0);
        beforeNow.add(Calendar.HOUR_OF_DAY, -12);

        Calendar afterNow = Calendar.getInstance();
        afterNow.set(Calendar.HOUR_OF_DAY, 0);
        afterNow.set(Calendar.MINUTE, 0);
        afterNow.set(Calendar.SECOND, 0);
        afterNow.set(Calendar.MILLISECOND, 0);
        afterNow.add(Calendar.HOUR_OF_DAY, 12);

        return a.alarmTime <= afterNow.getTimeInMillis() && a.alarmTime >= beforeNow.getTimeInMillis();
    }

    /**
     * Each match is switched off only if it is still active, has a different id from a, and lies
     * inside the today window. Each one is persisted with its own save. The size check only skips
     * an empty loop.
     */
    public void disableOtherAlarmsAtSameTime(Alarm a) {

        ArrayList<Alarm> alarms = getAlarmsAtSameTime(a);
        if (alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).isActive() && a.getId() != alarms.get(i).getId() && isWithinTodayWindow(alarms.get(i))) {
                    alarms.get(i).setActive(false);
                    alarms.get(i).save();
                }
            }
        }
    }

    /**
     * Builds the UPDATE from the two longs. Any exception is printed and swallowed, so the caller
     * gets no failure signal.
     */
    public void updateLastTime(long id, long last_time) {
        SQLiteDatabase db;
        String sql = "";
        try {
            db = App.getInstance().getAppDatabase().getWritableDatabase();
            sql = "UPDATE `my_alarms` SET `last_time` = " + last_time + " WHERE `_id` = " + id;
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
