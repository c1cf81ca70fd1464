package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.talvato.android.quinoa.lib.BaseAsyncReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Set;

/**
 * Schedules an upload for every event stored by BaseNotificationReceiver.saveAndSendEvent. This
 * covers events whose first upload task did not complete.
 */
public class NotificationEventsCheckerReceiver extends BaseAsyncReceiver {

    public static final String TAG = "NotificationEventsCheckerReceiver";

    private static final Tracer TRACER = new Tracer("NotificationEventsCheckerReceiver");

    public NotificationEventsCheckerReceiver() {
        super("NotificationEventsCheckerReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        QuinoaContext quinoaContext = getQuinoaContext(context);
        QuinoaNotificationEventsManager quinoaNotificationEventsManager =
                getQuinoaNotificationEventsManager(quinoaContext);
        Set<QuinoaNotificationEvent> events =
                quinoaNotificationEventsManager.getAllNotificationEvents();
        // With an empty set, only the last execution time is saved and nothing is scheduled.
        TRACER.trace("Check for notification events and found : " + events.size());

        // The run is recorded before scheduling, so it counts even if scheduling a task throws.
        getScheduledServiceManager(quinoaContext).saveLastExecutionTime(TAG);

        GcmNetworkManager gcmNetworkManager = getGcmNetworkManager(quinoaContext);

        for (QuinoaNotificationEvent event : events) {
            // These keys must match those in BaseNotificationReceiver.scheduleEventSend, since
            // both feed NotificationEventUploaderService.
            Bundle bundle = new Bundle();
            bundle.putString("extra_notification_id",
                    event.getNotificationId());
            bundle.putInt("extra_event_action_id",
                    event.getActionId());
            bundle.putLong("extra_event_timestamp",
                    event.getEventTimestamp());

            // One task per event, tagged with the event's own tag.
            OneoffTask task = GcmNetworkManagerHelper.buildOneoffTask(NotificationEventUploaderService.class,
                    event.getTag(), bundle);
            gcmNetworkManager.schedule(task);
        }
    }

    /**
     * Return QuinoaContext object
     *
     * @param context Context
     * @return QuinoaContext object
     */
    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    /**
     * Return QuinoaNotificationEventsManager that returns all the events that
     * has to be sent to cloud.
     *
     * @param quinoaContext QuinoaContext for the Quinoa library
     * @return QuinoaNotificationEventsManager that returns all the events that
     * has to be sent to cloud.
     */
    @VisibleForTesting
    QuinoaNotificationEventsManager getQuinoaNotificationEventsManager(QuinoaContext quinoaContext) {
        return new QuinoaNotificationEventsManager(quinoaContext);
    }

    /**
     * Return the ScheduledServiceManager to save the last execution time of the service
     *
     * @param quinoaContext QuinoaContext for the component
     * @return ScheduledServiceManager
     */
    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        return new ScheduledServiceManager(quinoaContext,
                new TimeHelper());
    }

    /**
     * Get the GcmNetworkManager
     *
     * @param quinoaContext QuinoaContext to get the GcmNetworkManager
     * @return GcmNetworkManager
     */
    @VisibleForTesting
    GcmNetworkManager getGcmNetworkManager(QuinoaContext quinoaContext) {
        return quinoaContext.getGcmNetworkManager();
    }

}
