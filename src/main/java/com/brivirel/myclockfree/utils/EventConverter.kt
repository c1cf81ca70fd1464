/*
 * Builds a CalendarEvent at the given calendar's time, using an empty title when the event's title
 * is null.
 */
package com.brivirel.myclockfree.utils

import com.applandeo.materialcalendarview.CalendarEvent
import me.everything.providers.android.calendar.Event
import java.util.Calendar

fun Event.toCalendarEvent(calendar: Calendar): CalendarEvent {
    // All-day events are placed at 7:00
    if (allDay) {
        // This changes the caller's calendar in place and sets only the hour. Minutes and seconds
        // keep their existing values.
        calendar.set(Calendar.HOUR_OF_DAY, 7)
    }
    return CalendarEvent(id, title ?: "", calendar, false, accountName, allDay)
}
