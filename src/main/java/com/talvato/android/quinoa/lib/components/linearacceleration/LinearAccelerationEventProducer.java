/*
 * Turns linear acceleration sensor callbacks into LinearAccelerationEventItem objects for the
 * registered SensorEventCallbacks. start registers this listener at rateUs and passes a handler
 * backed by a dedicated HandlerThread. stop unregisters the listener and quits that thread, and
 * isStarted makes repeated start or stop calls do nothing. onSensorChanged passes an event on only
 * when the TimeIntervalHelper reports that its interval has passed. It then builds a separate item
 * per callback, stamped with the current wall-clock time in milliseconds.
 */
package com.talvato.android.quinoa.lib.components.linearacceleration;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentStatus;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorEventCallback;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

import java.util.ArrayList;
import java.util.List;

public class LinearAccelerationEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * An unsynchronized ArrayList that is read on the handler thread in onSensorChanged and
     * changed from whatever thread calls add or remove.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();
    private final AppContext appContext;
    /**
     * Sampling rate in microseconds, passed unchanged to sensor registration.
     */
    private final int rateUs;
    /**
     * Starts false by field default and gates start and stop, so registration and unregistration
     * happen at most once per cycle.
     */
    private boolean isStarted;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public LinearAccelerationEventProducer(AppContext appContext, int rateUs,
                                           SensorTimestampConverter timestampConverter,
                                           TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    @Override
    public void addCallback(SensorEventCallback callback) {
        eventCallbacks.add(callback);
    }

    @Override
    public void removeCallback(SensorEventCallback callback) {
        eventCallbacks.remove(callback);
    }

    @Override
    public void start(QuinoaContext context) {
        if (!isStarted) {
            isStarted = true;
            SensorHelper sensorHelper = context.getSensorHelper();
            // getHandler is evaluated before registerListener runs, so the dedicated thread is
            // running when the listener and its handler are handed over.
            sensorHelper.registerListener(this, sensorHelper.getLinearAcceleration(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext context) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = context.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getLinearAcceleration());
            // The looper is quit only after unregistering, so no new events are dispatched to a
            // handler whose thread has ended.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.LINEAR_ACCELERATION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "LinearAcceleration";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Throttling happens per sensor event, before the loop, so every callback sees the same
        // subset of events.
        if (timeIntervalHelper.hasPassed()) {
            eventCallbacks.forEach(eventCallback -> {
                        // A fresh wrapper and item per callback means callbacks never share an
                        // instance; an empty callback list builds nothing.
                        SensorEventWrapper eventWrapper = SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
                        LinearAccelerationEventItem eventItem = new LinearAccelerationEventItem(eventWrapper,
                                System.currentTimeMillis(), appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId());
                        eventCallback.onEventOccurred(this, eventItem);
                    }
            );
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    /**
     * Lazily starts a HandlerThread named "LinearAcceleration" and reuses it until stopHandler
     * clears the field.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("LinearAcceleration");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting ends the thread and drops any queued messages; nulling the field makes the
            // next start create a new thread.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "LinearAccelerationEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    /**
     * Gives tests access to the microsecond rate computed by the builder.
     */
    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
