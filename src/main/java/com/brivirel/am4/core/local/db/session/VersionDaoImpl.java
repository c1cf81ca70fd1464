/*
 * Reads and writes rows of the `version` table through Room, and builds each version with its
 * sessions and each session with its events. The constructor builds three statement adapters once;
 * they bind a VersionEntity's number and converted date into insert, delete and update SQL. The
 * query methods read cursors back into entities through the same DateConverter. getFullVersion
 * opens a transaction, gathers the matching version numbers into a map of empty lists and passes
 * it to loadSessions, which gathers session ids for loadEvents before filling its own lists. The
 * nested loaders open no transaction of their own and run inside the caller's.
 */
package com.brivirel.am4.core.local.db.session;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.brivirel.am4.core.local.db.DateConverter;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VersionDaoImpl extends VersionDao {
  // Every statement and cursor in this class goes through this database, and the adapters below
  // are bound to it too.
  public final RoomDatabase database;

  // Shared by all adapters and queries, so a date written as a timestamp is read back through the
  // same conversion.
  public final DateConverter dateConverter = new DateConverter();

  // Used only by loadEvents to turn the stored type text into an EventType.
  public final EventTypeConverter eventTypeConverter = new EventTypeConverter();

  public final EntityInsertionAdapter<VersionEntity> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<VersionEntity> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<VersionEntity> updateAdapter;

  public VersionDaoImpl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    // Parameter 1 is the number and 2 the timestamp. With INSERT OR REPLACE, a row that collides
    // on a unique key is removed and the new one written, rather than the insert failing.
    this.insertAdapter = new EntityInsertionAdapter<VersionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `version` (`number`,`date`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @Nullable final VersionEntity entity) {
        if (entity.getNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getNumber());
        }

        // A null timestamp from the converter is stored as SQL NULL, not as 0.
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(entity.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
      }
    };
    // Matches rows by number only, so the date of the passed entity has no effect on which row is
    // deleted.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<VersionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `version` WHERE `number` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @Nullable final VersionEntity entity) {
        if (entity.getNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getNumber());
        }
      }
    };
    // Parameter 3 is the WHERE key and is bound from the same number as parameter 1, so a call can
    // change a row's date but never renumber it. For example, entity ("2.0", d) sets date=d on the
    // row numbered "2.0". OR ABORT stops the statement on a constraint conflict.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<VersionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `version` SET `number` = ?,`date` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @Nullable final VersionEntity entity) {
        if (entity.getNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getNumber());
        }

        final Long _tmp;
        _tmp = dateConverter.toTimestamp(entity.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (entity.getNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getNumber());
        }
      }
    };
  }

  @Override
  public void insertVersions(final VersionEntity... versions) {
    // Rejects calls made from within a suspending transaction before a blocking one is started.
    database.assertNotSuspendingTransaction();
    // All entities go in one transaction. If any insert throws, endTransaction runs without
    // setTransactionSuccessful and none of them are committed.
    database.beginTransaction();
    try {
      insertAdapter.insert(versions);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public VersionEntity getVersionByNumber(final String versionNumber) {
    final String _sql = "SELECT * FROM version WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and `number = NULL` is never true in SQL, so a null lookup
    // finds no row and returns null.
    if (versionNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, versionNumber);
    }
    database.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in finally, whether mapping succeeds
    // or throws.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final VersionEntity _result;
      // Only the first matching row is used; with no row the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        final Date _tmpDate;
        _tmpDate = dateConverter.toDate(_tmp);
        _result = new VersionEntity(_tmpNumber,_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VersionEntity getFirstVersion() {
    // An aggregate without GROUP BY yields exactly one row. On an empty table moveToFirst still
    // succeeds with both columns NULL, giving an entity with null number and date. SQLite fills
    // the bare `number` column from the row that holds the minimum date.
    final String _sql = "SELECT MIN(date) as date, number FROM version";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final VersionEntity _result;
      // Columns are read by position, 0 for date and 1 for number, following this SELECT's order
      // rather than the table's.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        final Date _tmpDate;
        _tmpDate = dateConverter.toDate(_tmp);
        final String _tmpNumber;
        if (_cursor.isNull(1)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(1);
        }
        _result = new VersionEntity(_tmpNumber,_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FullVersionEntity getFullVersion(final String versionNumber) {
    final String _sql = "SELECT * FROM version WHERE number=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (versionNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, versionNumber);
    }
    database.assertNotSuspendingTransaction();
    // The version row and the nested session and event queries run in one transaction, so they see
    // the same state of the database.
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        // Keyed by version number; each list starts empty and is filled by loadSessions.
        final ArrayMap<String, ArrayList<FullSessionEntity>> _collectionSessions = new ArrayMap<String, ArrayList<FullSessionEntity>>();
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfNumber);
          }
          // Rows with a null number get no map entry, so no sessions are looked up for them.
          if (_tmpKey != null) {
            if (!_collectionSessions.containsKey(_tmpKey)) {
              _collectionSessions.put(_tmpKey, new ArrayList<FullSessionEntity>());
            }
          }
        }
        // Rewinds the cursor after the key-gathering pass so its rows can be read again.
        _cursor.moveToPosition(-1);
        // Must run before the result is built, because the lists placed in the entity are the ones
        // this call fills.
        loadSessions(_collectionSessions);
        final FullVersionEntity _result;
        // Only the first version row becomes the result. For example, for "1.2" with three
        // sessions the map is {"1.2": []} before loading and holds three FullSessionEntity items
        // after.
        if (_cursor.moveToFirst()) {
          final VersionEntity _tmpVersionEntity;
          final String _tmpNumber;
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _tmpNumber = null;
          } else {
            _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
          }
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfDate);
          }
          final Date _tmpDate;
          _tmpDate = dateConverter.toDate(_tmp);
          _tmpVersionEntity = new VersionEntity(_tmpNumber,_tmpDate);

          final ArrayList<FullSessionEntity> _tmpSessionsCollection;
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfNumber)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfNumber);
          }
          // A version with a null number gets a fresh empty list instead of a map lookup.
          if (_tmpKey_1 != null) {
            _tmpSessionsCollection = _collectionSessions.get(_tmpKey_1);
          } else {
            _tmpSessionsCollection = new ArrayList<FullSessionEntity>();
          }
          _result = new FullVersionEntity(_tmpVersionEntity,_tmpSessionsCollection);
        } else {
          _result = null;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converters are supplied from outside; DateConverter and EventTypeConverter are created
    // directly as fields.
    return Collections.emptyList();
  }


  // Appends to each session id's list every event whose session_id matches that key. The lists are
  // changed in place and the keys are never changed, so a key with no events keeps its empty list.
  public final void loadEvents(@NonNull ArrayMap<String, ArrayList<EventEntity>> events) {
    Set<String> keys = events.keySet();
    if (keys.isEmpty()) {
      return;
    }

    // Too many keys for one query: fetch in chunks
    if (events.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // RelationUtil splits the map into smaller maps within the bind-parameter limit and calls
      // back here for each one. With true, each chunk carries the caller's own lists, so the
      // recursive call fills them directly.
      RelationUtil.recursiveFetchArrayMap(events, true, (map) -> {
        loadEvents(map);
        return Unit.INSTANCE;
      });
      return;
    }

    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT `id`,`type`,`date`,`is_reported`,`session_id`,`data` FROM `event` WHERE `session_id` IN (");
    final int inputSize = keys.size();
    StringUtil.appendPlaceholders(stringBuilder, inputSize);
    stringBuilder.append(")");
    final String sessionQuery = stringBuilder.toString();
    // The IN list is the only parameter, so the argument count equals the number of keys. For
    // example, 3 session ids give "IN (?,?,?)" and 3 bindings.
    final int argCount = 0 + inputSize;
    final RoomSQLiteQuery eventsStmt = RoomSQLiteQuery.acquire(sessionQuery, argCount);
    int stringIndex = 1;

    // Parameters are bound in key-set order, which does not matter for an IN list.
    for (String key : keys) {
      if (key == null) {
        eventsStmt.bindNull(stringIndex);
      } else {
        eventsStmt.bindString(stringIndex, key);
      }
      stringIndex++;
    }

    final Cursor eventsCursor = DBUtil.query(database, eventsStmt, false, null);

    try {
      final int itemIndex = CursorUtil.getColumnIndex(eventsCursor, "session_id");
      // If the result has no session_id column, nothing is matched and every list stays empty.
      if (itemIndex == -1) {
        return;
      }
      // These fixed positions follow the column order of the SELECT above.
      final int eventIdIndex = 0;
      final int eventTypeIndex = 1;
      final int eventDateIndex = 2;
      final int eventIsReportedIndex = 3;
      final int eventSessionIdIndex = 4;
      final int eventDataIndex = 5;

      while (eventsCursor.moveToNext()) {
        final String key = eventsCursor.isNull(itemIndex) ? null : eventsCursor.getString(itemIndex);
        if (key != null) {
          // Rows whose session id is not a key of the map are skipped.
          final ArrayList<EventEntity> sessionEvents = events.get(key);
          if (sessionEvents != null) {
            String id = eventsCursor.isNull(eventIdIndex) ? null : eventsCursor.getString(eventIdIndex);
            String typeString = eventsCursor.isNull(eventTypeIndex) ? null : eventsCursor.getString(eventTypeIndex);
            EventType type = eventTypeConverter.toEventType(typeString);
            Long dateLong =  eventsCursor.isNull(eventDateIndex)? null : eventsCursor.getLong(eventDateIndex);
            Date date = dateConverter.toDate(dateLong);
            // is_reported is stored as an integer; any non-zero value reads as true.
            boolean isReported = eventsCursor.getInt(eventIsReportedIndex) != 0;
            String sessionId = eventsCursor.isNull(eventSessionIdIndex) ? null : eventsCursor.getString(eventSessionIdIndex);
            String data = eventsCursor.isNull(eventDataIndex) ? null : eventsCursor.getString(eventDataIndex);
            EventEntity event = new EventEntity(id, type, date, isReported, sessionId, data);
            sessionEvents.add(event);
          }
        }
      }
    } finally {
      eventsCursor.close();
    }
  }

  // Appends to each version number's list every session whose version_number matches, each paired
  // with its events. Loading takes two passes over one cursor. The first collects session ids into
  // an events map for loadEvents. The second builds the sessions and attaches the filled event
  // lists.
  public final void loadSessions(@NonNull ArrayMap<String, ArrayList<FullSessionEntity>> sessions) {
    Set<String> keys = sessions.keySet();
    if (keys.isEmpty()) {
      return;
    }

    // Too many keys for one query: fetch in chunks
    if (sessions.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk runs its own full loadSessions, including a separate loadEvents for that
      // chunk's sessions.
      RelationUtil.recursiveFetchArrayMap(sessions, true, (map) -> {
        loadSessions(map);
        return Unit.INSTANCE;
      });
      return;
    }

    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT `id`,`start_date`,`end_date`,`number_in_app`,`number_in_version`,`is_reported`,`version_number` FROM `session` WHERE `version_number` IN (");
    // The version numbers are the only parameters, so one placeholder is bound per key.
    final int argCount = sessions.size();
    StringUtil.appendPlaceholders(stringBuilder, argCount);
    stringBuilder.append(")");
    final String sessionsQuery = stringBuilder.toString();
    final RoomSQLiteQuery sessionsStatement = RoomSQLiteQuery.acquire(sessionsQuery, argCount);
    int stringIndex = 1;

    for (String key : keys) {
      if (key == null) {
        sessionsStatement.bindNull(stringIndex);
      } else {
        sessionsStatement.bindString(stringIndex, key);
      }
      stringIndex++;
    }

    final Cursor sessionsCursor = DBUtil.query(database, sessionsStatement, true, null);

    try {
      final int itemIndex = CursorUtil.getColumnIndex(sessionsCursor, "version_number");

      // Without a version_number column the method returns before loading events, leaving every
      // list empty.
      if (itemIndex == -1) {
        return;
      }

      final int sessionIdColIndex = 0;
      final int sessionStartDateIndex = 1;
      final int sessionEndDateIndex = 2;
      final int sessionNumberInAppIndex = 3;
      final int sessionNumberInVersionIndex = 4;
      final int sessionIsReportedIndex = 5;
      final int sessionVersionNumberIndex = 6;

      // Keyed by session id and built in the first cursor pass, so loadEvents can fetch the events
      // of all these sessions in one query, or in chunks.
      final ArrayMap<String, ArrayList<EventEntity>> events = new ArrayMap<>();

      while (sessionsCursor.moveToNext()) {
        String id = sessionsCursor.isNull(sessionIdColIndex) ? null : sessionsCursor.getString(sessionIdColIndex);
        // Duplicate or null ids add no extra entry, so each session id gets exactly one shared
        // list.
        if (id != null && !events.containsKey(id)) {
          events.put(id, new ArrayList<>());
        }
      }

      // Rewinds so the second pass reads every session row again after the events are loaded.
      sessionsCursor.moveToPosition(-1);
      // Must run before the second pass, which places these same lists into the FullSessionEntity
      // objects.
      loadEvents(events);

      while (sessionsCursor.moveToNext()) {
        final String key = sessionsCursor.isNull(itemIndex) ? null : sessionsCursor.getString(itemIndex);
        if (key != null) {
          // Session rows whose version number is not a key of the map are skipped.
          final ArrayList<FullSessionEntity> items = sessions.get(key);
          if (items != null) {
            final ArrayList<EventEntity> sessionEvents;
            String id = sessionsCursor.isNull(sessionIdColIndex) ? null : sessionsCursor.getString(sessionIdColIndex);
            Long startLong = sessionsCursor.isNull(sessionStartDateIndex) ? null : sessionsCursor.getLong(sessionStartDateIndex);
            Date start = dateConverter.toDate(startLong);
            Long endLong = sessionsCursor.isNull(sessionEndDateIndex) ? null : sessionsCursor.getLong(sessionEndDateIndex);
            Date end = dateConverter.toDate(endLong);
            int numberInApp = sessionsCursor.getInt(sessionNumberInAppIndex);
            int numberInVersion = sessionsCursor.getInt(sessionNumberInVersionIndex);
            // A non-zero integer in is_reported reads as true, the same rule as for events.
            boolean isReported = sessionsCursor.getInt(sessionIsReportedIndex) != 0;
            String versionNumber = sessionsCursor.isNull(sessionVersionNumberIndex) ? null : sessionsCursor.getString(sessionVersionNumberIndex);
            UserSessionEntity session = new UserSessionEntity(id, start, end, numberInApp, numberInVersion, isReported, versionNumber);

            // The session id is read again as the lookup key. A null id gets a fresh empty list,
            // since such sessions were never entered into the events map.
            final String key2 = sessionsCursor.isNull(sessionIdColIndex) ? null : sessionsCursor.getString(sessionIdColIndex);
            if (key2 != null) {
              sessionEvents = events.get(key2);
            } else {
              sessionEvents = new ArrayList<>();
            }
            final FullSessionEntity item = new FullSessionEntity(session, sessionEvents);
            items.add(item);
          }
        }
      }
    } finally {
      sessionsCursor.close();
    }
  }
}
