package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Receives the delete intent built by NotificationSender.buildCancelIntent, which fires when the
 * user dismisses the notification.
 */
public class CancelNotificationReceiver extends BaseNotificationReceiver {

    private static final Tracer TRACER = new Tracer("CancelNotificationReceiver");

    public CancelNotificationReceiver() {
        super("CancelNotificationReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        TRACER.trace("Notification cancelled");

        // Clients are told first. Then the dismissal is stored and queued with action id 3.
        notifyClients(context,
                new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CANCELED"));

        QuinoaContext quinoaContext = getQuinoaContext(context);
        saveAndSendEvent(quinoaContext,
                intent.getStringExtra(NotificationSender.EXTRA_NOTIFICATION_ID),
                3);
        // A dismissed notification must not be posted again by the refresher.
        getNotificationRefresherController(quinoaContext).stopRefreshing();
    }

    /**
     * Return NotificationRefresherController to stop the refreshes of the notifications
     * when user dismisses the notification.
     *
     * @param quinoaContext QuinoaContext for the component
     * @return NotificationRefresherController to stop the refreshes of the notifications
     * when user dismisses the notification.
     */
    @VisibleForTesting
    NotificationRefresherController getNotificationRefresherController(QuinoaContext quinoaContext) {
        TimeHelper timeHelper = new TimeHelper();
        return new NotificationRefresherController(quinoaContext, timeHelper);
    }

}
