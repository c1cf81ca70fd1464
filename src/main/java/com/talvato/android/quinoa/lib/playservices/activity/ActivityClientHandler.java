package com.talvato.android.quinoa.lib.playservices.activity;

import android.app.PendingIntent;

/**
 * Activity recognition updates, delivered to a PendingIntent.
 */
public interface ActivityClientHandler {
    void startMonitoringActivity(long detectionIntervalMs, PendingIntent pendingIntent);

    void stopMonitoringActivity(PendingIntent pendingIntent);
}
