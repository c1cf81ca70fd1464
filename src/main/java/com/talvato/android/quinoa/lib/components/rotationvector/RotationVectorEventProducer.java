/*
 * Reads the rotation vector sensor through SensorHelper and turns readings into
 * RotationVectorEventItem objects for registered callbacks. `start` registers this object as the
 * sensor listener, with delivery on a lazily created HandlerThread. `stop` unregisters it and
 * quits that thread's looper. The `isStarted` flag makes repeated `start` or `stop` calls no-ops.
 * Each sensor reading is dropped unless the TimeIntervalHelper reports that its interval has
 * passed, so the sampling rate sets how often readings arrive and the helper sets how often events
 * are emitted.
 */
package com.talvato.android.quinoa.lib.components.rotationvector;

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

/**
 * Event producer for the Rotation Vector sensor
 */
public class RotationVectorEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * Callbacks are notified in the order they were added. Adding the same callback twice makes it
     * receive each event twice, and `remove` drops only one occurrence.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<SensorEventCallback>();
    private final AppContext appContext;
    /**
     * Sampling period in microseconds, passed unchanged to `registerListener` as the requested
     * delivery rate.
     */
    private final int rateUs;
    /**
     * Null until the first start, and set back to null by `stopHandler`, so each start after a
     * stop gets a fresh thread.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    /**
     * Guards `start` and `stop` so the listener is registered at most once and unregistered only
     * when registered.
     */
    private boolean isStarted;

    /**
     * Creates a new instance of {@link RotationVectorEventProducer}
     * @param appContext An instance of {@link AppContext} containing app and user specific details
     * @param rateUs The rate at which to read the Rotation Vector sensor
     * @param timestampConverter An instance of {@link SensorTimestampConverter} for converting sensor timestamps.
     * @param timeIntervalHelper The time interval helper to only generate events at the configured interval
     */
    public RotationVectorEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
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
        // A second `start` while running does nothing, so no duplicate registration and no extra
        // HandlerThread is created.
        if (!isStarted) {

            isStarted = true;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // Passing the handler makes the framework call `onSensorChanged` on the handler's
            // background thread rather than the main thread.
            sensorHelper.registerListener(this,
                    sensorHelper.getRotationVector(),
                    rateUs,
                    getHandler());

        }

    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        // Without this check, a `stop` before any `start` would unregister a listener that was
        // never registered.
        if (isStarted) {

            isStarted = false;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getRotationVector());
            // The listener is unregistered before the looper quits, so no further events are
            // posted to a dead thread.
            stopHandler();

        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        if (isStarted) {
            return SensorComponentStatus.STARTED;
        } else {
            return SensorComponentStatus.STOPPED;
        }
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.ROTATION_VECTOR;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "RotationVector";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The sensor can deliver readings faster than the configured interval. Readings that
        // arrive before the interval has passed are discarded for every callback alike.
        if (timeIntervalHelper.hasPassed()) {

            for (SensorEventCallback callback : eventCallbacks) {

                // The wrapper converts the raw event using the timestamp converter before the item
                // copies its first three values.
                SensorEventWrapper wrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);

                // The item's event time is the wall-clock time at delivery, not the sensor's own
                // timestamp.
                callback.onEventOccurred(this, new RotationVectorEventItem(wrapper, System.currentTimeMillis(),
                        appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId()));
            }
        }
    }

    /**
     * Accuracy changes are ignored; only readings produce events.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Lazy instantiation of the handler
     * @return The handler
     */
    private Handler getHandler() {
        // The thread is created only on demand, so a producer that is never started never starts a
        // thread.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(getName());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the HandlerThread's message loop, which lets the thread
            // finish.
            handler.getLooper().quit();
            // a quit looper cannot be reused, so a later start creates a new one
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "RotationVectorEventProducer{" +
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
     * Exposes the microsecond rate so tests can check the builder's conversion.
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
