/*
 * Lets a survey testing run fire the notification check at once, through an alarm broadcast to
 * NotificationCheckerReceiver. A failed config download is reported in a notification that
 * replaces any earlier one from this class.
 */
package com.talvato.android.quinoa.lib.testing;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.notifications.NotificationCheckerReceiver;

/**
 * A survey notification testing run: after the test config arrived, the notification check runs
 * at once; a failed download is shown in a notification.
 */
public class SurveyNotificationTesting {
    static final int NOTIFICATION_ID = 997;

    private final QuinoaContext quinoaContext;

    public SurveyNotificationTesting(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public void scheduleNewNotificationCheckerAlarm() {
        // RTC_WAKEUP at the current wall-clock time fires as soon as possible and wakes the device
        // if it sleeps. Under AlarmManager's rules, an alarm set with an equal PendingIntent
        // replaces one that is still pending.
        quinoaContext.getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                quinoaContext.createBroadcastPendingIntent(NotificationCheckerReceiver.class));
    }

    public void showConfigDownloadFailedNotification() {
        ((NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                quinoaContext.createNotificationBuilder()
                        .setSmallIcon(quinoaContext.getApplicationInfo().icon)
                        .setContentTitle("Survey notification testing")
                        .setContentText("Failed to download config")
                        .setAutoCancel(true)
                        .build());
    }
}
