/*
 * Starts a verification run by building a visit for the present moment and handing it to the same
 * timed sensor puller that real visits use. Progress is reported through one notification slot,
 * and showNotification also serves the later annotate and upload steps.
 */
package com.talvato.android.quinoa.lib.testing;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.visit.DetectType;
import com.talvato.android.quinoa.lib.visit.Visit;
import com.talvato.android.quinoa.lib.visit.VisitToTimedPullerService;

import java.util.UUID;

/**
 * A data collection verification run, for testing a host app: sensors are pulled as for an arrival
 * now, then annotated and uploaded; each step is shown in a notification.
 */
public class DataCollectionVerification {
    /**
     * Every notification of a run uses this id, so each step's message replaces the previous one
     * instead of stacking. It differs from the survey testing id, 997.
     */
    static final int NOTIFICATION_ID = 998;

    private final QuinoaContext quinoaContext;

    public DataCollectionVerification(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public void showNotification(String message, boolean success) {
        NotificationCompat.Builder builder = quinoaContext.createNotificationBuilder()
                .setSmallIcon(quinoaContext.getApplicationInfo().icon)
                .setContentTitle(success ? "Data collection verification" : "Data collection verification failed")
                .setContentText(message)
                .setAutoCancel(true);
        ((NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    public void triggerLocationPulling() {
        long now = System.currentTimeMillis();
        String id = UUID.randomUUID().toString();
        // One fresh UUID fills the two positions where the detector's arrivals pass null and the
        // parent correlation id, and the current time fills every time position. The run's event
        // files therefore get a key of their own.
        Visit visit = new Visit(now, null, null, null, null, now, now, id, id, DetectType.VERIFICATION);
        VisitToTimedPullerService.start(quinoaContext, visit);
        showNotification("Pulling sensors...", true);
    }
}
