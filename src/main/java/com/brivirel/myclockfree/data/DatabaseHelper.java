/*
 * Builds and migrates the SQLite schema for alarms. SQLiteOpenHelper calls onCreate on a fresh
 * database, which creates all four tables and seeds the day rows. It calls onUpgrade when the
 * stored version is below DATABASE_VERSION. A new column must go in two places: the CREATE
 * statement for new installs, and an ALTER step guarded by the old version for existing databases,
 * as pre_alarm_offset shows.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The alarm database: my_alarms with its repeat days in alarm_to_day, the day_of_week table
 * (seeded by DayOfWeekDao.DAY_INSERT_SQL) and selected_music.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "my_alarm_clock.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, so each bump
     * needs a matching step there.
     */
    public static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pre_alarm_offset is already in this statement, so a database created at version 2 never
        // runs the ALTER in onUpgrade.
        db.execSQL("CREATE TABLE my_alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, enabled INTEGER NOT NULL DEFAULT 0,"
                + " active INTEGER NOT NULL DEFAULT 0, hour INTEGER NOT NULL DEFAULT 0, min INTEGER NOT NULL DEFAULT 0,"
                + " label TEXT, title TEXT, ringtone_id INTEGER NOT NULL DEFAULT 0, volume INTEGER NOT NULL DEFAULT 100,"
                + " vibrate INTEGER NOT NULL DEFAULT 0, increase INTEGER NOT NULL DEFAULT 0, flash INTEGER NOT NULL DEFAULT 0,"
                + " pre_alarm INTEGER NOT NULL DEFAULT 0, snooze INTEGER NOT NULL DEFAULT 0, silent INTEGER NOT NULL DEFAULT 0,"
                + " snooze_min INTEGER NOT NULL DEFAULT 0, snooze_ts INTEGER NOT NULL DEFAULT 0,"
                + " snooze_count INTEGER NOT NULL DEFAULT 0, dismiss_type INTEGER NOT NULL DEFAULT 0,"
                + " type INTEGER NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL DEFAULT 0,"
                + " event_id INTEGER NOT NULL DEFAULT 0, event_title TEXT, skip_time INTEGER NOT NULL DEFAULT 0,"
                + " last_time INTEGER NOT NULL DEFAULT 0, alarm_time INTEGER NOT NULL DEFAULT 0,"
                + " start_time INTEGER NOT NULL DEFAULT 0, flags INTEGER NOT NULL DEFAULT 0,"
                + " sort_order INTEGER NOT NULL DEFAULT 0, tag TEXT, owner TEXT, group_id INTEGER NOT NULL DEFAULT 0,"
                + " created INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0,"
                + " pre_alarm_offset INTEGER NOT NULL DEFAULT 0)");
        // Holds one row per alarm and repeat day, with no key or unique constraint, so the
        // database does not reject duplicate pairs.
        db.execSQL("CREATE TABLE alarm_to_day (alarm_id INTEGER NOT NULL, day_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE day_of_week (_id INTEGER PRIMARY KEY, sort_weight INTEGER NOT NULL, title TEXT)");
        db.execSQL("CREATE TABLE selected_music (media_id INTEGER PRIMARY KEY, sort INTEGER NOT NULL DEFAULT 0)");
        // The day rows are seeded only here, at creation; onUpgrade adds no day rows.
        for (String sql : DayOfWeekDao.DAY_INSERT_SQL) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a version 1 database gets oldVersion 1 and gains the column, and existing rows
        // take the DEFAULT 0 that NOT NULL requires; a version 2 database skips this step.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE my_alarms ADD COLUMN pre_alarm_offset INTEGER NOT NULL DEFAULT 0");
        }
    }
}
