/*
 * Wraps AlarmManager and picks the scheduling call by API level: setExact from API 19 up, plain
 * set below, where set was still exact. Repeating alarms always use the inexact call.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Exact alarms where the platform has them (API 19 and later), plain ones before.
 */
public class AlarmManagerCompat {
    private final AlarmManager alarmManager;

    public AlarmManagerCompat(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    public void setExact(int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void setRepeating(int type, long triggerAtMillis, long intervalMillis, PendingIntent operation) {
        // Inexact repeating alarms can be batched by the system, so each trigger may come later
        // than triggerAtMillis plus a whole number of intervals.
        alarmManager.setInexactRepeating(type, triggerAtMillis, intervalMillis, operation);
    }

    public void cancel(PendingIntent operation) {
        alarmManager.cancel(operation);
    }
}
