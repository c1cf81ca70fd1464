package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Records a click on a notification the host app showed itself (Sense360.notificationClicked),
 * like a click on the SDK's own, and stops refreshing.
 */
public class ThirdPartyClickNotificationReceiver extends BaseNotificationReceiver {
    public ThirdPartyClickNotificationReceiver() {
        super("ThirdPartyClickNotificationReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        QuinoaContext quinoaContext = getQuinoaContext(context);
        saveAndSendEvent(quinoaContext, intent.getStringExtra(NotificationSender.EXTRA_NOTIFICATION_ID), 2);
        new NotificationRefresherController(quinoaContext, new TimeHelper()).stopRefreshing();
    }
}
