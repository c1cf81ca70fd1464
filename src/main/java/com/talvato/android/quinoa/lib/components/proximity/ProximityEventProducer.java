/*
 * Turns proximity sensor callbacks into ProximityEventItem objects and passes them to each
 * registered SensorEventCallback. start registers this listener through the SensorHelper with a
 * handler backed by its own HandlerThread. stop unregisters the listener and quits that thread's
 * looper. Incoming events are throttled by the TimeIntervalHelper. Each event that gets through
 * yields a separate item per callback, stamped with the AppContext correlation and visit ids. The
 * isStarted flag turns a repeated start or stop into a no-op.
 */
package com.talvato.android.quinoa.lib.components.proximity;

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
import java.util.Date;
import java.util.List;

/**
 * Component for creating proximity event objects and passing them to the registered callbacks
 *
 */
public class ProximityEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * Iterated in onSensorChanged; duplicates are kept, so a callback added twice gets every item
     * twice, and remove drops only one occurrence.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();

    private final AppContext appContext;
    /**
     * Sampling period handed to registerListener on every start; fixed for the producer's
     * lifetime.
     */
    private final int rateUs;
    private boolean isStarted = false;
    /**
     * Null before the first start and again after each stop.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public ProximityEventProducer(AppContext appContext, int rateUs,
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
    public void start(QuinoaContext quinoaContext) {
        if (!isStarted) {
            // The flag is set before registering, so a second start returns without registering
            // the listener again.
            isStarted = true;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();

            // getHandler is called only here, so the handler thread is created on start rather
            // than at construction.
            sensorHelper.registerListener(this, sensorHelper.getProximity(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();

            // The listener is removed before stopHandler runs, so it is detached while its
            // handler's looper is still alive.
            sensorHelper.unregisterListener(this, sensorHelper.getProximity());

            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.PROXIMITY;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Proximity";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // hasPassed is consulted once per sensor event, whatever the number of callbacks; rejected
        // events are dropped, not queued.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback callback : eventCallbacks) {
                // A wrapper and an item are built inside the loop, so each callback gets its own
                // instance with its own new Date; with two callbacks the delivery times can differ
                // slightly.
                SensorEventWrapper sensorEventWrapper = SensorEventWrapper
                        .createSensorEventWrapper(sensorEvent, timestampConverter);
                // The maximum range is read from the event's Sensor on every event instead of
                // being cached.
                callback.onEventOccured(this, new ProximityEventItem(sensorEventWrapper,
                        new Date(), appContext.getCorrelationId(),
                        appContext.getParentCorrelationId(), appContext.getVisitId(),
                        sensorEvent.sensor.getMaximumRange()));
            }
        }
    }

    /**
     * Each item's accuracy comes from the event wrapper, so separate accuracy notifications are
     * not needed.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Intentionally empty
    }

    /**
     * Starts a dedicated "Proximity" thread on first use and reuses the same handler until stop.
     * The handler is passed to registerListener on start.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("Proximity");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Quitting the looper ends the HandlerThread. Clearing the field makes the next start create a
     * new "Proximity" thread instead of reusing the finished one.
     */
    private void stopHandler() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "ProximityEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                '}';
    }

    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
