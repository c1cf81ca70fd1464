/*
 * Feeds barometer readings to registered callbacks, in the same way as the ambient temperature
 * producer. start() registers this listener for the barometer at rateUs with a handler whose
 * thread is made on demand. stop() unregisters it and quits that thread. The isStarted flag makes
 * both calls idempotent. Incoming readings are throttled by the TimeIntervalHelper, and each one
 * let through becomes a BarometerEventItem for every callback, tagged with the AppContext
 * correlation and visit identifiers.
 */
package com.talvato.android.quinoa.lib.components.barometer;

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
 * Sensor event producer for barometer
 */
public class BarometerEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * Duplicates are allowed: a callback added twice is called twice per event, and removeCallback
     * removes one occurrence per call.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<SensorEventCallback>();
    private final AppContext appContext;
    /**
     * Passed unchanged to registerListener each time the producer starts.
     */
    private final int rateUs;

    /**
     * Decides what getStatus() reports and whether start() and stop() do anything.
     */
    private boolean isStarted = false;
    /**
     * Exists only between start() and stop(); a stopped producer holds no thread.
     */
    private Handler handler;

    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public BarometerEventProducer(AppContext appContext, int rateUs,
                                  SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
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
        // Without this guard, a second start() would register the listener again.
        if (!isStarted) {
            isStarted = true;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.registerListener(this, sensorHelper.getBarometer(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getBarometer());
            // Runs after unregistering; clearing the handler lets a restart build a new thread.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return (isStarted) ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.BAROMETER;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Barometer";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Tested once per event, so all callbacks share the same decision. A reading arriving
        // before the interval has passed reaches none of them.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback callback : eventCallbacks) {
                // Each callback gets its own wrapper and item, and each item's Date is the moment
                // of its own delivery.
                SensorEventWrapper event = SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
                callback.onEventOccured(
                        this,
                        new BarometerEventItem(
                                event,
                                new Date(),
                                appContext.getCorrelationId(),
                                appContext.getParentCorrelationId(),
                                appContext.getVisitId()
                        )
                );
            }
        }
    }

    /**
     * The accuracy stored in each item comes from its sensor event, not from this notification.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // intentionally empty
    }

    private Handler getHandler() {
        // The handler thread is created on start when none is running.
        if (handler == null) {
            // start() must precede getLooper(), since the looper exists only once the thread is
            // running.
            HandlerThread handlerThread = new HandlerThread("Barometer");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting stops the looper so the thread ends, and pending messages are discarded.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "BarometerEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                '}';
    }

    /**
     * Package-private accessors that let tests check the rate and throttle helper the builder
     * supplied.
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
