/*
 * Maintains the alarm_to_day link table, which records the day ids an alarm is tied to. Saving
 * replaces an alarm's whole set: every existing link row for the alarm is deleted, then one row is
 * inserted per given day. Reading returns the stored day ids sorted ascending.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.App;

import java.util.ArrayList;

public class AlarmDayDao extends SqlHelper {

    /**
     * Insert column names, used by position in saveDaysForAlarm: index 0 holds the alarm id and
     * index 1 the day id.
     */
    public static final String[] ALARM_DAY_COLUMNS = {"alarm_id", "day_id"};

    public void clearDaysForAlarm(long alarmId) {
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        try {
            // The delete runs only on an open database, and any error is printed and swallowed.
            if (db.isOpen()) {
                db.delete("alarm_to_day", "alarm_id=?", new String[]{String.valueOf(alarmId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Integer> getDaysForAlarm(long alarmId) {
        Cursor c = null;

        ArrayList<Integer> daysOfAlarm = new ArrayList<Integer>();

        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();

        try {
            // Rows are ordered by day_id ascending. If an exception occurs, the method returns the
            // ids read so far.
            c = db.query("alarm_to_day", null, "alarm_id=?", new String[]{String.valueOf(alarmId)}, null, null, "day_id");


            if (c.moveToFirst()) {
                do {
                    daysOfAlarm.add(Integer.valueOf(c.getInt(c
                            .getColumnIndex("day_id"))));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return daysOfAlarm;
    }

    public void saveDaysForAlarm(long alarmId, ArrayList<Integer> days) {
        // The old links are cleared before the null check, so passing null leaves the alarm with
        // no days at all.
        clearDaysForAlarm(alarmId);
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();

        ContentValues values;

        if (days == null) {
            return;
        }

        // insert new days
        for (int i = 0; i < days.size(); i++) {
            values = new ContentValues();
            values.put(ALARM_DAY_COLUMNS[0], alarmId);
            values.put(ALARM_DAY_COLUMNS[1], days.get(i));
            // Each list entry is inserted as its own row, duplicates included. Insert results are
            // not checked.
            db.insert("alarm_to_day", null, values);
        }
    }
}
