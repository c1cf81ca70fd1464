/*
 * Receives Activity Recognition updates as broadcasts and passes them on to callbacks. start
 * registers this receiver for the configured action and asks the ActivityClientHandler to send
 * updates every detectionIntervalMs to a broadcast PendingIntent for that same action. stop undoes
 * both steps. Each received result becomes one ActivityEventItem, stamped with the current app
 * context's IDs and shared by all callbacks. start and stop ignore their argument and use the
 * context passed to the constructor.
 */
package com.talvato.android.quinoa.lib.components.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.playservices.activity.ActivityClientHandler;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class which is responsible for the detection of device activity using Google Activity Recognition.
 * Updates are received as broadcasts with the configured intent action and passed on to the registered callbacks.
 */
public class ActivityEventProducer extends BroadcastReceiver implements ContinuousEventProducer, SensorEventProducer {

    private static final Tracer TRACER = new Tracer("ActivityEventProducer");
    /**
     * Iteration works on a snapshot, so adding or removing callbacks during dispatch does not
     * throw ConcurrentModificationException.
     */
    private final List<SensorEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private QuinoaContext quinoaContext;
    /**
     * Can be replaced through setAppContext; it is read per event, so later events carry the new
     * context's IDs.
     */
    private AppContext appContext;
    private ActivityClientHandler activityClientHandler;
    private long detectionIntervalMs;
    private boolean isStarted = false;
    private String receiveUpdatesIntentAction;

    /**
     * The separate actions let a pulling producer and a continuous producer register distinct
     * filters and each receive only its own updates.
     */
    static final String ACTION_SENSOR_PULLING = "com.talvato.android.quinoa.lib.action.SENSOR_PULLING_ACTIVITY_UPDATES";
    static final String ACTION_CONTINUOUS = "com.talvato.android.quinoa.lib.action.CONTINUOUS_ACTIVITY_UPDATES";

    public ActivityEventProducer(QuinoaContext quinoaContext, AppContext appContext, ActivityClientHandler activityClientHandler,
                                 long detectionIntervalMs, String receiveUpdatesIntentAction) {
        this.quinoaContext = quinoaContext;
        this.appContext = appContext;
        this.activityClientHandler = activityClientHandler;
        this.detectionIntervalMs = detectionIntervalMs;
        this.receiveUpdatesIntentAction = receiveUpdatesIntentAction;
    }

    @Override
    public void addCallback(SensorEventCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(SensorEventCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void start(QuinoaContext context) {
        // Repeated start calls do nothing, so the receiver is registered and monitoring requested
        // only once until stop.
        if (!isStarted) {
            isStarted = true;
            TRACER.trace("Start");
            // The receiver is registered before monitoring is requested, so it is in place for the
            // first update.
            quinoaContext.registerReceiver(this, new IntentFilter(receiveUpdatesIntentAction));
            // buildPendingIntent is called again in stop rather than storing this instance; both
            // are built from the same action.
            activityClientHandler.startMonitoringActivity(detectionIntervalMs, buildPendingIntent());
        }
    }

    @Override
    public void stop(QuinoaContext context) {
        if (isStarted) {
            isStarted = false;
            TRACER.trace("Stop");
            // Monitoring is stopped before the receiver is unregistered, the reverse of start.
            activityClientHandler.stopMonitoringActivity(buildPendingIntent());
            quinoaContext.unregisterReceiver(this);
        }
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.ACTIVITY;
    }

    @Override
    public String getName() {
        return "Activity";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a recognition result are ignored.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            TRACER.trace("Received update [" + intent.getAction() + "]: " + result);
            onActivityUpdated(result);
        }
    }

    private void onActivityUpdated(ActivityRecognitionResult result) {
        // Any exception from building the item or from a callback is traced and not rethrown; a
        // throwing callback stops delivery of that event to the callbacks after it.
        try {
            final ActivityEventItem eventItem = new ActivityEventItem(
                    new Date(),
                    result,
                    appContext.getCorrelationId(),
                    appContext.getParentCorrelationId(),
                    appContext.getVisitId());

            for (SensorEventCallback callback : callbacks) {
                callback.onEventOccured(this, eventItem);
            }
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    /**
     * Build a pending intent which is used to initiate activity recognition
     *
     * @return the newly built pending intent
     */
    private PendingIntent buildPendingIntent() {
        // The intent carries receiveUpdatesIntentAction, which matches the filter registered in
        // start.
        Intent intent = quinoaContext.createIntent(receiveUpdatesIntentAction);
        return quinoaContext.createBroadcastPendingIntent(intent);
    }

    @Override
    public String toString() {
        return "ActivityEventProducer{" +
                "callbacks=" + callbacks +
                ", quinoaContext=" + quinoaContext +
                ", appContext=" + appContext +
                ", activityClientHandler=" + activityClientHandler +
                ", detectionIntervalMs=" + detectionIntervalMs +
                ", receiveUpdatesIntentAction='" + receiveUpdatesIntentAction + '\'' +
                ", isStarted=" + isStarted +
                "} " + super.toString();
    }

    @VisibleForTesting
    long getDetectionIntervalMs() {
        return detectionIntervalMs;
    }

    @VisibleForTesting
    String getReceiveUpdatesIntentAction() {
        return receiveUpdatesIntentAction;
    }

}
