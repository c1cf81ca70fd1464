/*
 * Small SQL helpers: a shortcut to the app's writable database and a builder for placeholder
 * lists.
 */
package com.brivirel.myclockfree.data;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.App;

public class SqlHelper {
    public SQLiteDatabase getWritableDb() {
        return App.getInstance().getAppDatabase().getWritableDatabase();
    }

    /**
     * Builds len comma-separated question marks; for example, 3 gives "?,?,?". The buffer is sized
     * exactly to len*2-1, and a len below 1 throws.
     */
    public String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
