/*
 * Reads one day_of_week row by column name from a cursor already positioned on it;
 * getColumnIndexOrThrow throws if the query left out any of the three columns.
 */
package com.brivirel.myclockfree.data;

import android.database.Cursor;

/**
 * One row of day_of_week: the id is the java.util.Calendar DAY_OF_WEEK value.
 */
public class DayItem {
    public final long dayId;
    public final int sortWeight;
    public final String title;

    public DayItem(Cursor c) {
        dayId = c.getLong(c.getColumnIndexOrThrow("_id"));
        sortWeight = c.getInt(c.getColumnIndexOrThrow("sort_weight"));
        title = c.getString(c.getColumnIndexOrThrow("title"));
    }

    public long getDayId() {
        return dayId;
    }

    public String getTitle() {
        return title;
    }
}
