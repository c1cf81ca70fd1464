package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.talvato.android.quinoa.lib.BaseAsyncReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * BaseNotificationReceiver
 * <p/>
 * Main purpose of the class is to handle common operations for the notification receivers.
 * For example, persist the notification event and notify the clients.
 */
public abstract class BaseNotificationReceiver extends BaseAsyncReceiver {

    /**
     * The tag is passed unchanged to BaseAsyncReceiver.
     */
    public BaseNotificationReceiver(String tag) {
        super(tag);
    }

    /**
     * Send explicit intent to the client only
     *
     * @param context Context
     * @param intent  Intent to notify clients
     */
    protected void notifyClients(Context context, Intent intent) {
        // A new QuinoaContext is built on each call through the overridable factory, so tests can
        // substitute it.
        QuinoaContext quinoaContext = getQuinoaContext(context);
        PackageInfo packageInfo = quinoaContext.getPackageInfo();
        // Setting the package makes the broadcast explicit to the host app. When package info is
        // null, the intent goes out with no package, and any receiver matching the action can get
        // it.
        if (packageInfo != null) {
            intent.setPackage(packageInfo.packageName);
        }
        quinoaContext.sendBroadcast(intent);
    }

    /**
     * Persist the event in the local storage and then schedule the task to send the event.
     *
     * @param quinoaContext context represents state of quinoa library
     * @param notificationId notificationId represents the id linked to the notification
     * @param actionId actionId represents the id linked to the action triggered by user
     */
    protected void saveAndSendEvent(QuinoaContext quinoaContext,
                                    String notificationId,
                                    int actionId) {
        QuinoaNotificationEventsManager quinoaNotificationEventsManager =
                getQuinoaNotificationEventsManager(quinoaContext);
        TimeHelper timeHelper = getTimeHelper();

        QuinoaNotificationEvent event = new QuinoaNotificationEvent(notificationId,
                actionId,
                timeHelper.getCurrentTimeInMills());
        // The event is stored before the upload is scheduled. If the task never runs, the stored
        // copy is still there for NotificationEventsCheckerReceiver, which schedules every stored
        // event again.
        quinoaNotificationEventsManager.saveNotificationEvent(event);
        scheduleEventSend(quinoaContext, event);
    }

    /**
     * Schedule the upload of the event to the cloud using GCM Network
     *
     * @param quinoaContext context represents state of quinoa library
     * @param event         QuinoaNotificationEvent to schedule the upload to the cloud
     */
    private void scheduleEventSend(QuinoaContext quinoaContext,
                                   QuinoaNotificationEvent event) {
        // These bundle keys are also written by NotificationEventsCheckerReceiver for the same
        // uploader service. Keep the two in step.
        Bundle bundle = new Bundle();
        bundle.putString("extra_notification_id",
                event.getNotificationId());
        bundle.putInt("extra_event_action_id",
                event.getActionId());
        bundle.putLong("extra_event_timestamp",
                event.getEventTimestamp());

        // The task tag comes from the event, so each event gets its own tag.
        OneoffTask task = GcmNetworkManagerHelper.buildOneoffTask(NotificationEventUploaderService.class,
                event.getTag(), bundle);
        GcmNetworkManager gcmNetworkManager = getGcmNetworkManager(quinoaContext);
        gcmNetworkManager.schedule(task);
    }

    /**
     * Return QuinoaContext object
     *
     * @param context Context
     * @return QuinoaContext object
     */
    protected QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    /**
     * Return QuinoaNotificationEventsManager to deal with saving events locally
     *
     * @param quinoaContext QuinoaContext for the component
     * @return QuinoaNotificationEventsManager to deal with saving events locally
     */
    @VisibleForTesting
    protected QuinoaNotificationEventsManager getQuinoaNotificationEventsManager(QuinoaContext quinoaContext) {
        return new QuinoaNotificationEventsManager(quinoaContext);
    }

    /**
     * Get TimeHelper
     *
     * @return TimeHelper
     */
    @VisibleForTesting
    protected TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    /**
     * Get the GcmNetworkManager
     *
     * @param quinoacontext quinoacontext to get the GcmNetworkManager
     * @return GcmNetworkManager
     */
    @VisibleForTesting
    protected GcmNetworkManager getGcmNetworkManager(QuinoaContext quinoacontext) {
        return quinoacontext.getGcmNetworkManager();
    }
}
