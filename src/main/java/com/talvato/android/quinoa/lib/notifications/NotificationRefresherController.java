package com.talvato.android.quinoa.lib.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Shows a survey notification again while the user neither opens nor dismisses it: every
 * GENERAL.NOTIFICATION.refreshIntervalMs, at most maxRefreshCount times (no refreshing when either
 * is 0). The refresh is a REFRESH_NOTIFICATION broadcast to NotificationCheckerReceiver.
 */
public class NotificationRefresherController {
    static final String REFRESHER_STORE = "sense360_notification_refresher";
    static final String REFRESH_COUNT_KEY = "refresh_count";

    private final QuinoaContext quinoaContext;
    private final TimeHelper timeHelper;
    private final SharedPreferences preferences;

    public NotificationRefresherController(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.quinoaContext = quinoaContext;
        this.timeHelper = timeHelper;
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(REFRESHER_STORE);
    }

    public void attemptToStartRefreshing() {
        preferences.edit().putInt(REFRESH_COUNT_KEY, 0).commit();
        scheduleNext();
    }

    public void attemptToContinueRefreshing() {
        int count = preferences.getInt(REFRESH_COUNT_KEY, 0) + 1;
        preferences.edit().putInt(REFRESH_COUNT_KEY, count).commit();
        if (count < maxRefreshCount()) {
            scheduleNext();
        } else {
            stopRefreshing();
        }
    }

    public void scheduleRefreshingAtTime(long timeMillis) {
        quinoaContext.getAlarmManager().set(AlarmManager.RTC_WAKEUP, timeMillis, refreshIntent());
    }

    public void stopRefreshing() {
        PendingIntent pendingIntent = refreshIntent();
        quinoaContext.getAlarmManager().cancel(pendingIntent);
        pendingIntent.cancel();
        preferences.edit().remove(REFRESH_COUNT_KEY).commit();
    }

    private void scheduleNext() {
        long intervalMs = ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.NOTIFICATION, "refreshIntervalMs", 0L);
        if (intervalMs > 0 && maxRefreshCount() > 0) {
            scheduleRefreshingAtTime(timeHelper.getCurrentTimeInMills() + intervalMs);
        }
    }

    private int maxRefreshCount() {
        return ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.NOTIFICATION, "maxRefreshCount", 0);
    }

    private PendingIntent refreshIntent() {
        Intent intent = quinoaContext.createIntent(NotificationCheckerReceiver.class);
        intent.setAction(NotificationCheckerReceiver.ACTION_REFRESH);
        return quinoaContext.createBroadcastPendingIntent(intent);
    }
}
