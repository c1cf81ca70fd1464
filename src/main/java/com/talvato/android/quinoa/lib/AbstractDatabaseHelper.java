/*
 * Wraps a single SQLite table in its own database file, named after the table, and gives
 * subclasses create and upgrade hooks. A caller first opens the connection with openForWriting or
 * openForReading, which store the database in a shared field. Insert, update, delete and query
 * then run against that table, and closeConnection clears the field again. Each data method
 * catches its own exceptions, reports them to the tracer and returns -1 or null instead of
 * throwing, so callers must check return values.
 */
package com.talvato.android.quinoa.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDatabaseHelper extends SQLiteOpenHelper {
    private String tableName;
    /**
     * Set only by a successful open and cleared by closeConnection; while it is null, every data
     * method traces a message and returns its failure value.
     */
    private SQLiteDatabase database;
    private Tracer tracer;
    private static final String DB_EXT = ".db";

    /**
     * @param context For accessing application directory
     */
    public AbstractDatabaseHelper(Context context, Tracer tracer, String tableName, int databaseVersion) {
        super(context, createDatabaseName(tableName), null, databaseVersion);
        this.tracer = tracer;
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors in schema creation are logged and rethrown as SQLiteException, so SQLiteOpenHelper
        // does not record the new version and creation is retried on the next open.
        try {
            onCreateDatabase(db);
        } catch (Exception e) {
            tracer.traceError(e);
            SQLiteException createError = new SQLiteException("Unable to create " + tableName);
            // initCause keeps the original exception as the cause of the rethrown one, so its
            // stack trace is not lost.
            createError.initCause(e);
            throw createError;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Unlike onCreate, a failed upgrade is only reported and not rethrown, so the open that
        // triggered it still completes.
        try {
            onUpgradeDatabase(sqLiteDatabase, oldVersion, newVersion);
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    public boolean openForWriting() {
        try {
            // getWritableDatabase may run onCreate or onUpgrade first. The SQLiteException that
            // onCreate rethrows lands in this catch and yields false, and the field keeps its
            // previous value.
            database = getWritableDatabase();
            return database.isOpen();
        } catch (SQLiteException exception) {
            tracer.traceError(exception);
        }

        return false;
    }

    public boolean openForReading() {
        try {
            // getReadableDatabase normally returns the same writable database, and falls back to
            // read-only only when the database cannot be opened for writing.
            database = getReadableDatabase();
            return database.isOpen();
        } catch (SQLiteException exception) {
            tracer.traceError(exception);
        }

        return false;
    }


    public long insert(ContentValues values) {
        // SQLiteDatabase.insert returns the new row ID, or -1 on failure, so -1 covers a closed
        // connection, a failed insert and a thrown exception alike.
        long insertId = -1L;


        try {
            if (database == null) {
                tracer.trace("Unable to insert into " + tableName + " because db is closed");
            } else {
                insertId = database.insert(tableName, null, values);
            }
        } catch (Exception e) {
            tracer.traceError(e);
        }


        return insertId;
    }

    public long update(ContentValues values, String whereClause, String[] whereArgs) {
        // Receives the number of rows affected as returned by SQLiteDatabase.update, or stays -1
        // when the connection is closed or the call throws; 0 means the where clause matched
        // nothing.
        long updatedId = -1L;

        try {
            if (database == null) {
                tracer.trace("Unable to update " + tableName + " because db is closed");
            } else {
                updatedId = database.update(tableName, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            tracer.traceError(e);
        }

        return updatedId;
    }

    public int delete(String whereClause, String[] whereArgs) {
        int deletedCount = -1;

        try {
            if (database == null) {
                tracer.trace("Unable to delete from " + tableName + " because db is closed");
            } else {
                // A null whereClause deletes every row in the table.
                deletedCount = database.delete(tableName, whereClause, whereArgs);
            }
        } catch (Exception e) {
            tracer.traceError(e);
        }

        return deletedCount;
    }

    public Cursor query(String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        Cursor cursor = null;

        try {
            if (database == null) {
                tracer.trace("Unable to query " + tableName + " because db is closed");
            } else {
                // Null columns selects every column, and the null having argument applies no group
                // filter. The caller owns and must close the returned cursor, which is null on a
                // closed connection or an error.
                cursor = database.query(tableName, null, whereClause, whereArgs, groupBy, null,
                        orderBy, limit);
            }
        } catch (Exception e) {
            tracer.traceError(e);
        }

        return cursor;
    }

    public void closeConnection() {
        try {
            // The field is cleared only after close() returns, so if close throws it still points
            // at the old connection.
            close();
            database = null;
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    /**
     * Appends the extension to the table name, for example "events" becomes "events.db". It is
     * static because it runs as a super constructor argument, before any field is set.
     */
    private static String createDatabaseName(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append(tableName);
        builder.append(DB_EXT);
        return builder.toString();
    }

    /**
     * Called from onCreate; any exception it throws makes the open fail and leaves the schema
     * version unrecorded.
     */
    public abstract void onCreateDatabase(SQLiteDatabase db);

    /**
     * Should implement functionality to upgrade the database
     *
     * @param db         Writable SQLiteDatabase for running an upgrade
     * @param oldVersion Current database version before upgrade
     * @param newVersion Required database version after upgrade
     */
    public abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);
}
