/*
 * Exercises the alarm tables through AlarmBase's builder and AlarmDao on the Robolectric database.
 * A saved alarm reads back with its label and days, and its next ring time lands on one of those
 * days. An updated offset persists, and disabling the alarm keeps the row but drops it from the
 * active list. Other tests check the seven seeded weekdays, the choice between a pending and an
 * ended snooze, deletion, and skipping one occurrence.
 */
package com.brivirel.myclockfree.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The alarm store: rows in my_alarms with their days, the seeded week, the snoozed alarm that rings next. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {
    /**
     * The varargs days become a mutable ArrayList; called with no days, the alarm gets an empty
     * day list.
     */
    private static long store(int hour, int minute, Integer... days) {
        return AlarmBase.builder().setActive(true).setEnabled(true).setHour(hour).setMinute(minute).setLabel("Gym")
                .setDays(new ArrayList<>(Arrays.asList(days))).setSnooze(true).setSnoozeMinutes(10).build().save();
    }

    @Test
    public void savedAlarmComesBackWithItsDaysAndRingsOnOneOfThem() {
        // Counts are taken before the insert and compared as differences, since the store may
        // already hold rows.
        int stored = new AlarmDao().getAllAlarms().size();
        int active = new AlarmDao().getActiveAlarms().size();
        long id = store(6, 45, Calendar.MONDAY, Calendar.FRIDAY);
        Alarm alarm = new AlarmDao().getAlarmById(id);

        assertEquals("Gym", alarm.getLabel());
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY), alarm.getSelectedDays());
        assertTrue(alarm.isRepeating());
        Calendar next = alarm.getNextCalendar();
        assertTrue(next.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || next.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, next.get(Calendar.MINUTE));

        alarm.setPreAlarmOffset(15);
        alarm.save();
        assertEquals(15, new AlarmDao().getAlarmById(id).preAlarmOffset);

        alarm.setEnabled(false);
        alarm.save();
        assertEquals(stored + 1, new AlarmDao().getAllAlarms().size());
        // The disabled row still counts in the total, which grew by one, while the active count is
        // back to its value before the insert.
        assertEquals(active, new AlarmDao().getActiveAlarms().size());
    }

    @Test
    public void weekIsSeededMondayFirstAndRepeatDaysReadInThatOrder() {
        ArrayList<DayItem> days = new DayOfWeekDao().getAllDays();
        assertEquals(7, days.size());
        assertEquals(Calendar.MONDAY, days.get(0).getDayId());
        assertEquals(Calendar.SUNDAY, days.get(6).getDayId());
        // Days go in as Sunday then Tuesday but are expected Tuesday first, so formatRepeatDays
        // follows the Monday-first week, not the input order.
        assertEquals(DayOfWeekDao.getShortDayName(Calendar.TUESDAY) + "/" + DayOfWeekDao.getShortDayName(Calendar.SUNDAY),
                DayOfWeekDao.formatRepeatDays(new ArrayList<>(Arrays.asList(Calendar.SUNDAY, Calendar.TUESDAY)), "/"));
    }

    @Test
    public void snoozedAlarmWithinTheHourIsTheNextOneAndAnEndedSnoozeIsNot() {
        Alarm snoozed = new AlarmDao().getAlarmById(store(9, 0));
        // nextTime 5 minutes ahead marks this alarm as snoozed; the other alarm's nextTime a
        // minute ago is an ended snooze and must not count.
        snoozed.setNextTime(System.currentTimeMillis() + 5 * 60000L);
        snoozed.save();
        Alarm ended = new AlarmDao().getAlarmById(store(8, 0));
        ended.setNextTime(System.currentTimeMillis() - 60000L);
        ended.save();

        assertEquals(snoozed.getId(), new AlarmDao().getNextAlarm().getId());
        assertEquals(1, new AlarmDao().getSnoozedAlarms().size());

        new AlarmDao().deleteAlarm(snoozed.getId());
        // A deleted id reads back as null.
        assertNull(new AlarmDao().getAlarmById(snoozed.getId()));
    }

    @Test
    public void skippedOccurrenceOfAOneDayAlarmMovesToTheSameDayNextWeek() {
        Alarm alarm = new AlarmDao().getAlarmById(store(6, 45, Calendar.WEDNESDAY));
        long next = alarm.getNextAlarmTime();
        alarm.skipUntil(next);
        alarm.save();

        // Skipping just the next occurrence of a one-day alarm moves it by 7 × 24 × 3 600 000 ms =
        // 604 800 000 ms, exactly one week.
        assertEquals(next + 7 * 24 * 3600000L, new AlarmDao().getAlarmById(alarm.getId()).getNextAlarmTime());
    }
}
