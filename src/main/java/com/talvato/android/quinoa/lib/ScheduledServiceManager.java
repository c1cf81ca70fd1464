package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Calendar;

/**
 * Remembers when each scheduled service last ran (by tag), so a re-schedule keeps its cadence:
 * the first run comes one interval after the last one, or at once when the service never ran or
 * is overdue.
 */
public class ScheduledServiceManager {
    static final String SCHEDULED_SERVICES_STORE = "sense360_scheduled_services";

    private final SharedPreferences preferences;
    private final TimeHelper timeHelper;

    public ScheduledServiceManager(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(SCHEDULED_SERVICES_STORE);
        this.timeHelper = timeHelper;
    }

    public void saveLastExecutionTime(String tag) {
        preferences.edit().putLong(tag, timeHelper.getCurrentTimeInMills()).commit();
    }

    public void clearAllInfo() {
        preferences.edit().clear().commit();
    }

    /**
     * Seconds from now until the first run, at least 0.
     */
    public long computeFirstFireInSeconds(String tag, long intervalS) {
        long firstFireMs = computeFirstFireTimeInMillis(tag, TimeConstants.MILLISECOND.fromSeconds(intervalS));
        return TimeConstants.MILLISECOND.asSeconds(firstFireMs - timeHelper.getCurrentTimeInMills());
    }

    /**
     * Wall-clock time of the first run.
     */
    public long computeFirstFireTimeInMillis(String tag, long intervalMs) {
        long now = timeHelper.getCurrentTimeInMills();
        long lastExecution = preferences.getLong(tag, 0L);
        return lastExecution == 0L ? now : Math.max(now, lastExecution + intervalMs);
    }

    /**
     * As above, moved to the first full hour after the restricted window when it falls inside it
     * (an invalid hour means no window).
     */
    public long computeFirstFireTimeInMillis(String tag, long intervalMs, int restrictedStartHour, int restrictedEndHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(computeFirstFireTimeInMillis(tag, intervalMs));
        for (int hours = 0; hours < 24 && timeHelper.isWithinRestrictedTimeWindow(calendar, restrictedStartHour, restrictedEndHour); hours++) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis();
    }
}
