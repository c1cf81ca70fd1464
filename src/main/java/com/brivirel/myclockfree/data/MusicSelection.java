/*
 * Represents one chosen track in the selected_music table, read from a cursor row and written back
 * with its sort position.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.App;

public class MusicSelection {
    public final int mediaId;
    public int sortOrder;

    public MusicSelection(Cursor cursor) {
        mediaId = cursor.getInt(cursor.getColumnIndex("media_id"));
        sortOrder = cursor.getInt(cursor.getColumnIndex("sort"));
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long save() {
        ContentValues cv = new ContentValues();
        cv.put("media_id", mediaId);
        cv.put("sort", sortOrder);
        SQLiteDatabase db = App.getInstance().getAppDatabase().getWritableDatabase();
        // replace inserts the row, or overwrites a conflicting one, and returns the row id, or -1
        // on error.
        return db.replace("selected_music", null, cv);
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
