/*
 * Reads the device's calendar provider through a ContentResolver into plain Calendar and Event
 * objects, which are wrapped in Data. Each method runs one query, copies every cursor row in order
 * and closes the cursor through try-with-resources.
 */
package com.brivirel.myclockfree.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.everything.providers.android.calendar.Calendar;
import me.everything.providers.android.calendar.Event;
import me.everything.providers.core.Data;

/**
 * The device's calendars and the events that start in a time range, read from the calendar
 * provider (READ_CALENDAR).
 */
public class CalendarProvider {
    private final ContentResolver resolver;

    public CalendarProvider(Context context) {
        resolver = context.getContentResolver();
    }

    public Data<Calendar> getCalendars() {
        List<Calendar> calendars = new ArrayList<>();
        // Only _ID and ACCOUNT_NAME are requested, so the column indexes 0 and 1 below follow the
        // order of this projection.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME}, null, null, null)) {
            // query may return null. This check turns that into an empty result, and
            // try-with-resources skips closing a null cursor.
            while (c != null && c.moveToNext()) {
                Calendar calendar = new Calendar();
                calendar.id = c.getLong(0);
                calendar.accountName = c.getString(1);
                calendars.add(calendar);
            }
        }
        return new Data<>(calendars);
    }

    public Data<Event> getEvents(Date from, Date to) {
        List<Event> events = new ArrayList<>();
        // Selects events whose DTSTART, in epoch milliseconds, lies between from and to with both
        // ends included, sorted by start time ascending. An event starting one millisecond after
        // to is left out.
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.ACCOUNT_NAME,
                        CalendarContract.Events.ALL_DAY, CalendarContract.Events.DELETED, CalendarContract.Events.EVENT_TIMEZONE,
                        CalendarContract.Events.DTSTART},
                CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " <= ?",
                new String[]{String.valueOf(from.getTime()), String.valueOf(to.getTime())},
                CalendarContract.Events.DTSTART)) {
            while (c != null && c.moveToNext()) {
                Event event = new Event();
                // The indexes 0 to 6 follow the seven-column projection above.
                event.id = c.getLong(0);
                event.title = c.getString(1);
                event.accountName = c.getString(2);
                // ALL_DAY and DELETED are integer flags, and any nonzero value reads as true.
                // Deleted events are still returned, marked by this field.
                event.allDay = c.getInt(3) != 0;
                event.deleted = c.getInt(4) != 0;
                event.eventTimeZone = c.getString(5);
                event.dTStart = c.getLong(6);
                events.add(event);
            }
        }
        return new Data<>(events);
    }
}
