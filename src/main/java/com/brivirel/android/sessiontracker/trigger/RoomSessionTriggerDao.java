/*
 * Reads and writes session trigger rows in the session_trigger_model table through Room. Inserts
 * go through one insertion adapter, built in the constructor, which binds a trigger's nine fields
 * in column order; each insert runs in its own transaction. The query side selects the rows that
 * are due for a given current value and interval unit and maps each cursor row back into a
 * SessionTrigger. It always closes the cursor and releases the pooled query afterward.
 */
package com.brivirel.android.sessiontracker.trigger;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RoomSessionTriggerDao implements SessionTriggerDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SessionTrigger> insertionAdapter;

    public RoomSessionTriggerDao(@NonNull RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Built once and reused for every insert; INSERT OR REPLACE means a row that conflicts on
        // a key constraint replaces the stored one instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<SessionTrigger>(roomDatabase) {
            @Override
            @NonNull
            public String createQuery() {
                return "INSERT OR REPLACE INTO `session_trigger_model` (`tag`,`group`,`start_offset`,`interval`,`repeat_count`,`repeat_mode`,`consumed_count`,`last_consumed_value`,`interval_unit`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder indexes start at 1 and follow the column list in createQuery, so
            // reordering either side means changing both. Tag and group may be bound as null, and
            // the numeric fields are always bound as longs.
            @Override
            public void bind(@NonNull SupportSQLiteStatement supportSQLiteStatement, @Nullable SessionTrigger sessionTrigger) {
                if (sessionTrigger.getTag() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, sessionTrigger.getTag());
                }
                if (sessionTrigger.getGroup() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, sessionTrigger.getGroup());
                }
                supportSQLiteStatement.bindLong(3, sessionTrigger.getStartOffset());
                supportSQLiteStatement.bindLong(4, sessionTrigger.getInterval());
                supportSQLiteStatement.bindLong(5, sessionTrigger.getRepeatCount());
                supportSQLiteStatement.bindLong(6, sessionTrigger.getRepeatMode());
                supportSQLiteStatement.bindLong(7, sessionTrigger.getConsumedCount());
                supportSQLiteStatement.bindLong(8, sessionTrigger.getLastConsumedValue());
                supportSQLiteStatement.bindLong(9, sessionTrigger.getIntervalUnit());
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed because every column is stored as text or a long.
        return Collections.emptyList();
    }

    /**
     * A trigger is due when value is past both its last consumption and its start offset, and one
     * of two cases holds: it was consumed before and more than interval has elapsed since, or it
     * was never consumed (last_consumed_value 0) and value is past start_offset. It must also
     * match intervalUnit and, unless repeat_mode is 2, have consumed_count below repeat_count.
     * Example: value 100, start_offset 50, interval 30 and last_consumed_value 60 give
     * 100-60=40>30, so the row is returned; with last_consumed_value 80 it is not. Rows come
     * ordered by last_consumed_value ascending.
     */
    @Override // com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
    public List<SessionTrigger> findDueTriggers(long value, long intervalUnit) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM session_trigger_model WHERE ?>last_consumed_value AND start_offset<? AND ((?-last_consumed_value>interval AND last_consumed_value!=0) OR (?>start_offset AND last_consumed_value=0)) AND interval_unit=? AND (repeat_mode=2 OR consumed_count<repeat_count) ORDER BY last_consumed_value", 5);
        // The same value fills the first four placeholders; the fifth is the unit.
        acquire.bindLong(1, value);
        acquire.bindLong(2, value);
        acquire.bindLong(3, value);
        acquire.bindLong(4, value);
        acquire.bindLong(5, intervalUnit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, acquire, false, null);
        try {
            // Each lookup throws if the column is absent, so a schema mismatch fails before any
            // row is mapped.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "start_offset");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_count");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_mode");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "consumed_count");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "last_consumed_value");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "interval_unit");
            ArrayList<SessionTrigger> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String group = null;
                String tag = cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow);
                if (!cursor.isNull(columnIndexOrThrow2)) {
                    group = cursor.getString(columnIndexOrThrow2);
                }
                arrayList.add(new SessionTrigger(tag, group, cursor.getLong(columnIndexOrThrow3), cursor.getLong(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7), cursor.getLong(columnIndexOrThrow8), cursor.getLong(columnIndexOrThrow9)));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override // com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
    public void insertTrigger(SessionTrigger sessionTrigger) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
        // back.
        try {
            this.insertionAdapter.insert(sessionTrigger);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
