/*
 * Produces significant motion events from Android's one-shot trigger sensor through SensorHelper.
 * `start` requests a trigger and `stop` cancels it, with `isStarted` preventing duplicate requests
 * or cancels. When the sensor fires, `onTrigger` builds a SignificantMotionEventItem for each
 * registered callback. The item carries the sensor timestamp converted from nanoseconds to
 * milliseconds and the current date as event time. `onTrigger` then requests the trigger again, so
 * detection continues until `stop` is called.
 */
package com.talvato.android.quinoa.lib.components.significantmotion;

import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import androidx.annotation.RequiresApi;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Event producer for the Significant Motion sensor
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SignificantMotionEventProducer extends TriggerEventListener implements SensorEventProducer {

    /**
     * Callbacks are notified in insertion order. A callback added twice gets each event twice.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<SensorEventCallback>();
    /**
     * Unlike the rotation vector producer, the helper is fixed at construction, and the
     * QuinoaContext passed to `start` and `stop` is not used.
     */
    private final SensorHelper sensorHelper;
    private final AppContext appContext;
    private SensorTimestampConverter timestampConverter;
    /**
     * Tracks whether a trigger request is outstanding, so `start` and `stop` each act only once
     * per cycle.
     */
    private boolean isStarted = false;


    /**
     * Creates a new instance of {@link SignificantMotionEventProducer}
     * @param sensorHelper Helper class for the sensor framework if the data source
     * @param appContext An instance of {@link AppContext} containing app and user specific details
     * @param timestampConverter An instance of {@link SensorTimestampConverter} for converting sensor timestamps.
     */
    public SignificantMotionEventProducer(SensorHelper sensorHelper, AppContext appContext, SensorTimestampConverter timestampConverter) {
        this.sensorHelper = sensorHelper;
        this.appContext = appContext;
        this.timestampConverter = timestampConverter;
    }

    @Override
    public void addCallback(SensorEventCallback callback) {
        this.eventCallbacks.add(callback);
    }

    @Override
    public void removeCallback(SensorEventCallback callback) {
        eventCallbacks.remove(callback);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // Repeated `start` calls are no-ops, so only one trigger request is made per start.
        if (!isStarted) {

            isStarted = true;

            // A trigger request covers a single firing only; `onTrigger` renews it after each
            // event.
            sensorHelper.requestTriggerSensor(this, sensorHelper.getSignificantMotion());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        // Cancelling happens only when a request was made through `start`.
        if (isStarted) {

            isStarted = false;

            // Cancelling the outstanding request stops further `onTrigger` calls, which also ends
            // the re-request cycle.
            sensorHelper.cancelTriggerSensor(this, sensorHelper.getSignificantMotion());
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        // The status reflects only the `isStarted` flag, not whether a trigger request is
        // currently pending.
        if (isStarted) {
            return SensorComponentStatus.STARTED;
        } else {
            return SensorComponentStatus.STOPPED;
        }
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.SIGNIFICANT_MOTION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "SignificantMotion";
    }

    @Override
    public void onTrigger(TriggerEvent event) {

        // With no callbacks registered, the event is dropped, but the trigger is still
        // re-requested below.
        for (SensorEventCallback callback : eventCallbacks) {
            // The event timestamp is in nanoseconds; the converter turns it into milliseconds, and
            // each callback gets a freshly converted value and its own item.
            long correctedTimestamp = timestampConverter.convertNanosTimestampToMillis(event.timestamp);
            // The event time is the wall-clock date at delivery, while the corrected sensor
            // timestamp is stored separately as the sensor time.
            callback.onEventOccured(this, new SignificantMotionEventItem(correctedTimestamp, new Date(), appContext.getCorrelationId(),
                    appContext.getParentCorrelationId(), appContext.getVisitId()));
        }

        // As per the API contract we need to reschedule significant motion once we have received a trigger
        sensorHelper.requestTriggerSensor(this, sensorHelper.getSignificantMotion());
    }

    /**
     * The description lists the callbacks, helper, context, converter and started flag, followed
     * by the inherited string.
     */
    @Override
    public String toString() {
        return "SignificantMotionEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", sensorHelper=" + sensorHelper +
                ", appContext=" + appContext +
                ", timestampConverter=" + timestampConverter +
                ", isStarted=" + isStarted +
                "} " + super.toString();
    }
}
