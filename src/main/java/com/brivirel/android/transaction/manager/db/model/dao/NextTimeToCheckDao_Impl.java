/*
 * Room-style DAO over the next_time_to_check table. insert writes a row through an insertion
 * adapter, deleteAll clears the table with a reusable shared statement, and getNextTimeToCheck
 * reads back only the first row, or null when the table is empty. Both write paths open their own
 * transaction on the same database.
 */
package com.brivirel.android.transaction.manager.db.model.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivirel.android.transaction.manager.db.model.dbo.NextTimeToCheckDbo;

import java.util.Collections;
import java.util.List;

/**
 * NextTimeToCheckDao on the next_time_to_check table, written like PurchaseDao, as the database's
 * hand-written implementation expects it.
 */
public final class NextTimeToCheckDao_Impl extends NextTimeToCheckDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<NextTimeToCheckDbo> __insertionAdapterOfNextTimeToCheckDbo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NextTimeToCheckDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNextTimeToCheckDbo = new EntityInsertionAdapter<NextTimeToCheckDbo>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid: id 0 is stored
        // under a fresh id, while id 5 is stored as 5. OR ABORT makes an id that already exists
        // fail the insert.
        return "INSERT OR ABORT INTO `next_time_to_check` (`id`,`next_time_to_check`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @Nullable final NextTimeToCheckDbo value) {
        // Bind indexes are 1-based and follow the column list: index 1 is id and index 2 is
        // next_time_to_check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNextTimeToCheck());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM next_time_to_check";
      }
    };
  }

  /**
   * No type converters are needed, since both columns are plain longs.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final NextTimeToCheckDbo nextTimeToCheck) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNextTimeToCheckDbo.insert(nextTimeToCheck);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and given back in the outer finally, so later
    // deleteAll calls can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public NextTimeToCheckDbo getNextTimeToCheck() {
    // LIMIT 1 together with moveToFirst returns at most the first row, even when several rows
    // exist.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM next_time_to_check LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNextTimeToCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "next_time_to_check");
      if (_cursor.moveToFirst()) {
        return new NextTimeToCheckDbo(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfNextTimeToCheck));
      }
      return null;
    } finally {
      // The cursor and the pooled query are released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
