/*
 * Queries the Awareness API for the headphone state each time trigger is called and turns every
 * result into a HeadphoneStateEventItem for all registered callbacks. start and stop only flip a
 * volatile isStarted flag: trigger still sends the request while stopped, but onResult drops
 * results that arrive then. Results come back to this object, which serves as the ResultCallback,
 * under a 500 ms request timeout.
 */
package com.talvato.android.quinoa.lib.components.headphonestate;

import androidx.annotation.NonNull;

import com.google.android.gms.awareness.snapshot.HeadphoneStateResult;
import com.google.android.gms.common.api.ResultCallback;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentTrigger;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.playservices.awareness.AwarenessApiHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeadphoneStateEventProducer implements ResultCallback<HeadphoneStateResult>, SensorComponentTrigger {
    /**
     * Timeout in milliseconds handed to the Awareness request on each trigger.
     */
    private static final long REQUEST_TIMEOUT_MS = 500;
    private static final Tracer TRACER = new Tracer("HeadphoneStateEventProducer");
    private final List<SensorEventCallback> callbacks = new ArrayList<>();
    /**
     * Volatile so that a change made by start or stop is visible to whichever thread runs
     * onResult.
     */
    private volatile boolean isStarted = false;
    private final AppContext appContext;
    private final AwarenessApiHandler awarenessApiHandler;

    public HeadphoneStateEventProducer(AppContext appContext, AwarenessApiHandler awarenessApiHandler) {
        this.appContext = appContext;
        this.awarenessApiHandler = awarenessApiHandler;
    }

    @Override
    public void addCallback(SensorEventCallback sensorEventCallback) {
        callbacks.add(sensorEventCallback);
    }

    @Override
    public void removeCallback(SensorEventCallback sensorEventCallback) {
        callbacks.remove(sensorEventCallback);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        isStarted = true;
        TRACER.trace("Start");
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        isStarted = false;
        TRACER.trace("Stop");
    }

    @Override
    public void setAppContext(AppContext appContext) {
       //Not needed
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.HEADPHONE_STATE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "HeadphoneState";
    }

    @Override
    public void trigger(QuinoaContext quinoaContext) {
        //Using Awareness API and a time interval to "simulate" on change event
        TRACER.trace("Requesting Headphone state");
        // Passes this producer as the result callback; isStarted is not checked here, so a stopped
        // producer still makes the request.
        awarenessApiHandler.getHeadphoneState(this, REQUEST_TIMEOUT_MS);
    }

    @Override
    public void onResult(@NonNull HeadphoneStateResult headphoneStateResult) {
        // Results that arrive after stop are discarded without notifying any callback.
        if (isStarted) {
            TRACER.trace("Got: " + headphoneStateResult.getHeadphoneState());
            int state = HeadphoneStateEventItem.UNKNOWN;
            // A failed status or a null state yields UNKNOWN; otherwise a state value of 1 maps to
            // PLUGGED_IN and any other value maps to UNPLUGGED.
            if (headphoneStateResult.getStatus().isSuccess() && headphoneStateResult.getHeadphoneState() != null) {
                state = headphoneStateResult.getHeadphoneState().getState() == 1
                        ? HeadphoneStateEventItem.PLUGGED_IN : HeadphoneStateEventItem.UNPLUGGED;
            }
            // One item is built for each result and shared by all callbacks, timestamped when the
            // result arrives rather than when the request was sent.
            HeadphoneStateEventItem headphoneStateEventItem = new HeadphoneStateEventItem(new Date(),
                    appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId(),
                    state);
            for (SensorEventCallback callback : callbacks) {
                callback.onEventOccured(this, headphoneStateEventItem);
            }
        }
    }

    @Override
    public String toString() {
        return "HeadphoneStateEventProducer{" +
                "TRACER=" + TRACER +
                ", callbacks=" + callbacks +
                ", appContext=" + appContext +
                ", awarenessApiHandler=" + awarenessApiHandler +
                ", isStarted=" + isStarted +
                '}';
    }
}
