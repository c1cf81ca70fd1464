/*
 * Rate-limits named triggers by storing each trigger's last firing time in the default shared
 * preferences, under the trigger name plus a suffix. Callers ask canTrigger with an interval and,
 * after acting, call setTriggered to record the current time; canTrigger itself records nothing.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Controller for event trigger evaluator
 * Used for events that must be triggered with a minimum interval in between
 */
public class EventTriggerByIntervalController {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final String LAST_TRIGGER_TIME_SUFFIX = "_last_trigger_time";

    private SharedPreferences preferences;
    private TimeHelper timeHelper;

    public EventTriggerByIntervalController(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.preferences = quinoaContext.getDefaultSharedPreferences();
        this.timeHelper = timeHelper;
    }

    public boolean canTrigger(String triggerName, long triggerInterval) {
        long lastTriggerTime = preferences.getLong(triggerName + LAST_TRIGGER_TIME_SUFFIX, 0);
        long elapsedSinceLastTrigger = timeHelper.getCurrentTimeInMills() - lastTriggerTime;
        // A stored 0 means never triggered. For example, with an interval of 60000 ms, a last
        // trigger at 1000 and now at 50000, elapsed is 49000, so the answer is false until now
        // reaches 61000.
        return lastTriggerTime == 0 || elapsedSinceLastTrigger >= triggerInterval;
    }

    public void setTriggered(String triggerName) {
        // commit writes synchronously, so a canTrigger call right after this one already sees the
        // new time.
        preferences.edit().putLong(triggerName + LAST_TRIGGER_TIME_SUFFIX, timeHelper.getCurrentTimeInMills()).commit();
    }
}
