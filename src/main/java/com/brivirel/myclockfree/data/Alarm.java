/*
 * Models one alarm on top of the AlarmBase fields and works out its upcoming ring times and a
 * pre-alarm window before the next one. rebuildWakeTimes fills alarmTimes from the selected
 * weekdays, a specific date or the next daily occurrence, then derives the three wake times from
 * the earliest entry. Both constructors call it, and it has to run again after hour, minute, days
 * or the skip time change. The stage checks measure the current clock against offsets before that
 * next time. Snooze and dismiss update counters and flags, persist the row and hand off to
 * AlarmScheduler.
 */
package com.brivirel.myclockfree.data;

import android.app.AlarmManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.Toast;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.CalendarUtils;
import com.brivirel.myclockfree.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Alarm extends AlarmBase {
    /**
     * Minutes before the next alarm at which stages 1, 2 and 3 begin, so stage 1 opens earliest.
     * Test builds shrink the window from 30 to 6 minutes.
     */
    public static final long SHORT_OFFSET = Const.IS_TEST_BUILD ? 6 : 30;
    public static final long MEDIUM_OFFSET = Const.IS_TEST_BUILD ? 4 : 20;
    public static final long LONG_OFFSET = Const.IS_TEST_BUILD ? 2 : 10;

    /**
     * Upcoming ring times in epoch milliseconds: one per selected weekday, otherwise a single
     * entry. rebuildWakeTimes refills it, and getNextAlarmTime and hasAlarmBetween read it.
     */
    public ArrayList<Long> alarmTimes = new ArrayList<Long>();

    /**
     * Derived by computeWakeTime from the next alarm time. The third is the earliest moment and
     * the first is the latest.
     */
    public long firstWakeTime;
    public long secondWakeTime;
    public long thirdWakeTime;

    /**
     * Read together with active by isSnoozePending.
     */
    public Boolean pending = false;

    public Alarm(Cursor data) {
        super(data);
        rebuildWakeTimes();
    }

    /**
     * Truncates to whole minutes, then subtracts 6, 7.5 or 9 hours for stage 1, 2 or 3, plus 15
     * more minutes; any other stage acts as 3. For an alarm at 07:00 this gives 00:45, then 23:15
     * and 21:45 of the day before.
     */
    public static long computeWakeTime(long alarmTime, int stage) {
        long millis = alarmTime;
        millis /= 1000;
        long minutes = millis / 60;
        int awakemins = 0;

        switch (stage) {
            case 1:
                awakemins = 360;
                break;
            case 2:
                awakemins = 450;
                break;
            case 3:
            default:
                awakemins = 540;
                break;
        }
        minutes -= awakemins;
        minutes -= 15;
        millis = minutes * 60 * 1000;
        return millis;
    }

    /**
     * Copies the base record's fields, then derives alarmTimes and the wake times so the copy is
     * ready to use.
     */
    public Alarm(AlarmBase alarmBase) {
        id = alarmBase.getId();
        enabled = alarmBase.getEnabled();
        repeat = alarmBase.getRepeat();
        title = alarmBase.getTitle();
        sound = alarmBase.getSound();
        hour = alarmBase.getHour();
        minute = alarmBase.getMinute();
        snoozeMinutes = alarmBase.getSnoozeMinutes();
        nextTime = alarmBase.getNextTime();
        sortOrder = alarmBase.getSortOrder();
        createdAt = alarmBase.getCreatedAt();
        updatedAt = alarmBase.getUpdatedAt();
        flags = alarmBase.getFlags();
        mode = alarmBase.getMode();
        days = alarmBase.getDays();
        lastTime = alarmBase.lastTime;
        snoozeCount = alarmBase.snoozeCount;
        active = alarmBase.active;
        startTime = alarmBase.startTime;
        tag = alarmBase.tag;
        label = alarmBase.label;
        owner = alarmBase.owner;
        groupId = alarmBase.groupId;
        specificDate = alarmBase.specificDate;

        rebuildWakeTimes();
    }


    /**
     * Returns the latest stage whose threshold has been reached, or 0 outside the window.
     * getWakeThreshold returns 0 for a threshold already passed, so now >= 0 holds. Checking 3
     * first picks the stage nearest the alarm. Example for 07:00: at 06:45 stages 1 (06:30) and 2
     * (06:40) have passed but 3 (06:50) has not, giving 2.
     */
    public int getWakeStage() {
        if (!isSnoozing())
            return 0;

        long now = System.currentTimeMillis();

        if (now >= getWakeThreshold(3))
            return 3;
        else if (now >= getWakeThreshold(2))
            return 2;
        else if (now >= getWakeThreshold(1))
            return 1;

        return 0;
    }

    /**
     * Next alarm time minus the stage offset; for example, 07:00 minus 30 minutes gives 06:30 for
     * stage 1. Returns 0 when that moment is not in the future or the stage is outside 1 to 3, so
     * callers treat 0 as passed.
     */
    public long getWakeThreshold(int stage) {
        long threshold = 0;

        switch (stage) {
            case 1:
                threshold = getNextCalendar().getTimeInMillis() - (SHORT_OFFSET * 60 * 1000);
                break;
            case 2:
                threshold = getNextCalendar().getTimeInMillis() - (MEDIUM_OFFSET * 60 * 1000);
                break;
            case 3:
                threshold = getNextCalendar().getTimeInMillis() - (LONG_OFFSET * 60 * 1000);
                break;
        }

        if (threshold <= System.currentTimeMillis())
            threshold = 0;

        return threshold;
    }

    /**
     * Collects only thresholds still ahead, in stage order, so the list holds zero to three
     * entries.
     */
    public ArrayList<Long> getWakeThresholds() {

        ArrayList<Long> thresholds = new ArrayList<Long>(3);

        for (int stage = 1; stage <= 3; stage++) {
            long threshold = getWakeThreshold(stage);
            if (threshold > 0)
                thresholds.add(threshold);
        }
        return thresholds;
    }

    public long getFirstWakeTime() {
        return firstWakeTime;
    }

    public long getSecondWakeTime() {
        return secondWakeTime;
    }

    public long getThirdWakeTime() {
        return thirdWakeTime;
    }

    /**
     * Half-open range: a time equal to min matches, but one equal to max does not.
     */
    public boolean hasAlarmBetween(long min, long max) {
        boolean matches = false;

        for (int x = 0; x < alarmTimes.size(); x++) {
            if (min <= alarmTimes.get(x) && max > alarmTimes.get(x)) {
                matches = true;
                break;
            }
        }

        return matches;
    }

    /**
     * True from the stage-1 threshold up to and including the next alarm time, and only for an
     * active alarm with at least one day set. A passed threshold reads as 0, which the now >=
     * check accepts.
     */
    public boolean isSnoozing() {
        long now = System.currentTimeMillis();

        boolean hasDays = getDayCount() > 0;

        return (active && hasDays && now <= getNextAlarmTime() && now >= getWakeThreshold(1));
    }

    public boolean needsAttention() {

        long now = CalendarUtils.nowCalendar().getTimeInMillis();

        // Needs attention when a snooze time is still ahead, or while inside the window when
        // pre-alarms are turned off in settings.
        return (nextTime > now || (isSnoozing() && !App.getAppSettingsOrNull().isPrealarmEnabled()));
    }

    @Override
    public boolean isEnabled() {
        // An alarm inside its pre-alarm window counts as enabled even when its own flag is off.
        return super.isEnabled() || isSnoozing();
    }

    public boolean isFirstWakeAhead() {
        return (firstWakeTime >= System.currentTimeMillis());
    }

    public boolean isSecondWakeAhead() {
        return (secondWakeTime >= System.currentTimeMillis());
    }

    public boolean isThirdWakeAhead() {
        return (thirdWakeTime >= System.currentTimeMillis());
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    public void saveAlarm() {
        new AlarmDao().disableOtherAlarmsAtSameTime(this);
    }

    public void snooze() {
        snoozeAlarm(true);
    }

    public void snoozeAlarm(boolean triggerNext) {

        // A snooze that would also trigger the next alarm is ignored inside the pre-alarm window.
        // With triggerNext false, the snooze still goes ahead.
        if (isSnoozing() && triggerNext)
            return;

        Calendar calendar = CalendarUtils.nowCalendar();
        // The snooze counts from now, not from the original ring time; for example, 07:03 with 9
        // snooze minutes gives 07:12.
        calendar.add(Calendar.MINUTE, snoozeMinutes);


        nextTime = calendar.getTimeInMillis();

        snoozeCount++;

        // A one-time alarm has its enabled flag cleared, while the snooze time stays in nextTime.
        if (isOneTime())
            enabled = false;

        // Only a triggering snooze writes the new nextTime and count to storage; otherwise the
        // change stays in memory here.
        if (triggerNext) {
            persist();
        }


        long alarmTime = nextTime;


        // nextTime was just set from the current clock, so it is positive for any non-negative
        // snooze length and this branch runs.
        if (alarmTime > 0) {
            Analytics.trackSnooze();
            AlarmScheduler.getInstance().triggerNextAlarm();

            // The toast shows the snooze length in minutes, for example "9".
            String alarmTimeString = String.format("%01d", snoozeMinutes);

            String snoozeTimeToast = App.getResourcesOrNull().getString(R.string.snooze_toast,
                    alarmTimeString);

            Toast alarmSet = Toast.makeText(App.getAppContextOrNull(), snoozeTimeToast, Toast.LENGTH_LONG);
            alarmSet.show();
        }

    }

    /**
     * Clears and refills alarmTimes from scratch, then recomputes the three wake times from the
     * earliest entry. The result depends on the current clock.
     */
    public void rebuildWakeTimes() {
        alarmTimes.clear();
        Calendar calendar = CalendarUtils.nowCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // One entry per day: start of today, moved by DAY_OF_WEEK within the current week and set
        // to hour:minute, then pushed on by whole weeks until strictly after now. Example: on a
        // Wednesday, a Monday 07:00 entry lands on this week's Monday, which is past, so it moves
        // to next Monday.
        if (usesWeekdays()) {
            for (int x = 0; x < days.size(); x++) {
                calendar.setTimeInMillis(CalendarUtils.startOfTodayMillis());
                calendar.set(Calendar.DAY_OF_WEEK, days.get(x));

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * 7));
                }

                long alarmTimeInMillis = calendar.getTimeInMillis();
                alarmTimes.add(alarmTimeInMillis);

            }

        } else {

            // A specific date is used as it is at hour:minute and is not moved forward, so it can
            // lie in the past.
            if (specificDate != 0) {
                calendar.setTime(new Date(specificDate));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            } else {
                // Without a date, the next occurrence is today at hour:minute, or tomorrow if that
                // time has already passed.
                calendar.setTimeInMillis(CalendarUtils.startOfTodayMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY));
                }
            }

            alarmTimes.add(calendar.getTimeInMillis());
        }

        // The skipped occurrence moves to the same day a week later.
        if (isRepeating()
                && getSkipTime() >= System.currentTimeMillis()) {
            // Matching is exact to the millisecond, and it applies only while the skip time is
            // still ahead of now.
            for (int x = alarmTimes.size() - 1; x >= 0; x--) {
                if (getSkipTime()== alarmTimes.get(x)) {
                    alarmTimes.set(x, alarmTimes.get(x) + (AlarmManager.INTERVAL_DAY * 7));
                }
            }
        }

        // All three derive from the same entry, so they follow whichever occurrence
        // getNextAlarmTime picks.
        firstWakeTime = Alarm.computeWakeTime(getNextAlarmTime(), 1);
        secondWakeTime = Alarm.computeWakeTime(getNextAlarmTime(), 2);
        thirdWakeTime = Alarm.computeWakeTime(getNextAlarmTime(), 3);
    }

    /**
     * The resets run before persist so the saved row carries them, and the next alarm is scheduled
     * only after saving.
     */
    public void dismiss(String action) {

        if (isRepeating())
            Analytics.trackRepeatingDismiss();

        if (isOneTime())
            setEnabled(false);

        long now = System.currentTimeMillis();
        long triggerTime = getNextAlarmTime();

        // Dismissing a repeating alarm during its pre-alarm window, before it rings, skips that
        // upcoming occurrence.
        if (isRepeating() && isSnoozing() && now < triggerTime) {

            skipUntil(triggerTime);
        }

        setNextTrigger(0);

        AlarmScheduler.getInstance().setAlarm(this, true);

        AlarmScheduler.getInstance().cancelAlarmIntents(this);

        setLastTime(0);

        Analytics.logAlarmStopped(this, action);

        setSnoozeCount(0);

        setFlags(0);

        persist();
        AlarmScheduler.getInstance().scheduleNextAlarm();
    }


    /**
     * Counts days forward from today until the day of month and month match the next alarm. The
     * result is 0 for today, 1 for tomorrow, 2 to 7 for the weekday name in the app locale, and
     * more than 7 for a formatted date. Example: an alarm three days out shows its weekday name.
     */
    public String getDayLabel() {
        long daysFromToday = 0;

        Resources resources = App.getResourcesOrNull();

        String dayLabel = resources.getString(R.string.today);

        Calendar alarmCalendar = getNextCalendar();
        Calendar now = CalendarUtils.nowCalendar();

        while ((now.get(Calendar.DAY_OF_MONTH) != alarmCalendar.get(Calendar.DAY_OF_MONTH)) || (now.get(Calendar.MONTH) != alarmCalendar.get(Calendar.MONTH))) {
            now.add(Calendar.DATE, 1);
            daysFromToday++;
        }

        if (daysFromToday == 1)
            dayLabel = resources.getString(R.string.tomorrow);
        else if (daysFromToday > 1 && daysFromToday <= 7)
            dayLabel = alarmCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, App.getResourcesOrNull().getConfiguration().locale);
        else if (daysFromToday > 7) {
            dayLabel = DateUtils.dateFormat.format(alarmCalendar.getTime());
        }

        return dayLabel;
    }

    public Boolean isSnoozePending() {
        return active && pending;
    }

    /**
     * The offsets 100000, 200000 and 300000 (the last in getForcedRequestCode) keep one alarm's
     * three ids apart while ids stay below 100000. The long id is narrowed to int.
     */
    public int getNotificationId() {
        return (int) id + 100000;
    }

    public int getAlarmRequestId() {
        return (int) id + 200000;
    }

    public Calendar getNextCalendar() {
        Calendar calendar = CalendarUtils.nowCalendar();
        calendar.setTimeInMillis(getNextAlarmTime());
        return calendar;
    }

    /**
     * Builds h:mm from the stored hour. In 12-hour mode 13 becomes 1 and 0 becomes 12, and AM or
     * PM follows the unconverted hour; for example, 0:05 gives 12:05 AM and 13:30 gives 1:30 PM.
     */
    public String getTimeText() {
        boolean is24Hour = App.getAppSettingsOrNull().is24HourFormat();

        int hour = getHour();
        if (!is24Hour && hour > 12)
            hour -= 12;

        hour = (!is24Hour && hour == 0) ? 12 : hour;

        StringBuilder dateTime = new StringBuilder(String.format("%01d", hour));
        dateTime.append(":");
        dateTime.append(String.format("%02d", getMinute()));

        if (!is24Hour) {
            dateTime.append(" ");
            dateTime.append(getHour() >= 12 ? App.getResourcesOrNull().getString(R.string.str_pm) : App.getResourcesOrNull().getString(R.string.str_am));
        }

        return dateTime.toString();
    }

    /**
     * Starts with the first entry and replaces it with any later entry that is still ahead and
     * earlier. Returns 0 when the list is empty.
     */
    public long getNextAlarmTime() {
        long alarmTime = 0;
        for (int x = 0; x < alarmTimes.size(); x++) {
            if (alarmTime == 0) {
                alarmTime = alarmTimes.get(x);
            } else if (System.currentTimeMillis() < alarmTimes.get(x) && alarmTime > alarmTimes.get(x)) {
                alarmTime = alarmTimes.get(x);
            }
        }
        return alarmTime;
    }

    /**
     * The snooze time while it is ahead, else the next alarm time.
     */
    public long getForcedTriggerTime() {
        return nextTime > System.currentTimeMillis() ? nextTime : getNextAlarmTime();
    }

    public int getForcedRequestCode() {
        return (int) id + 300000;
    }

    public TimeDisplay getTimeDisplay() {
        return buildTimeDisplay(App.getAppSettingsOrNull().is24HourFormat());
    }

    /**
     * The text follows the is24Hours argument, while the is24Hour field is read from app settings.
     * isAm and isPm come from the unconverted hour.
     */
    public TimeDisplay buildTimeDisplay(boolean is24Hours) {
        int hour = getHour();
        if (!is24Hours && hour > 12)
            hour -= 12;
        hour = (!is24Hours && hour == 0) ? 12 : hour;

        StringBuilder sb = new StringBuilder(String.format("%01d", hour)).append(":").append(String.format("%02d", getMinute()));

        final boolean timeIs24Hour = App.getAppSettingsOrNull().is24HourFormat();
        final boolean isAm = getHour() < 12;
        final boolean isPm = getHour() >= 12;

        return new TimeDisplay(sb.toString(), timeIs24Hour, isAm, isPm);
    }

    public String getDisplayText() {
        StringBuilder sb = new StringBuilder(getDayLabel());
        sb.append(", ").append(getTimeText());
        return sb.toString();
    }

    /**
     * Shifts each wake time back another 15 minutes and returns the earliest one still ahead,
     * checking third, then second, then first; returns 0 if none is ahead. For an alarm at 07:00
     * the candidates are 21:30, 23:00 and 00:30, so at 22:00 the result is 23:00.
     */
    public long getEarliestWakeTime() {
        long now = System.currentTimeMillis();
        long earliest = firstWakeTime - (1000 * 60 * 15);
        long snd = secondWakeTime - (1000 * 60 * 15);
        long trd = thirdWakeTime - (1000 * 60 * 15);

        if (trd >= now) {
            earliest = trd;
        } else if (snd >= now) {
            earliest = snd;
        } else {
            if (earliest < now)
                earliest = 0;
        }

        return earliest;
    }

    /**
     * Formatted clock text plus display flags. As an inner class, each instance keeps a reference
     * to its Alarm.
     */
    public class TimeDisplay {
        public final String text;
        public final boolean is24Hour;
        public final boolean isAm;
        public final boolean isPm;

        public TimeDisplay(String text, boolean is24Hour, boolean isAm, boolean isPm) {
            this.text = text;
            this.is24Hour = is24Hour;
            this.isAm = isAm;
            this.isPm = isPm;
        }
    }
}
