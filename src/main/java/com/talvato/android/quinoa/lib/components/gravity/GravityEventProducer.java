/*
 * Listens to the gravity sensor and forwards readings to registered callbacks as GravityEventItem
 * objects. start registers with the SensorHelper at the configured rate, passing a lazily created
 * handler thread, and stop unregisters and quits that thread. isStarted makes repeated start or
 * stop calls no-ops. Each sensor event for which the interval helper's hasPassed returns true is
 * wrapped and turned into a separate item for each callback, stamped with the wall-clock time and
 * the current correlation and visit ids.
 */
package com.talvato.android.quinoa.lib.components.gravity;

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
 * Low level gravity event listener. Delegates to registered callbacks when a change in gravity
 * occurs.
 */
public class GravityEventProducer implements SensorEventListener, SensorEventProducer {

    private final List<SensorEventCallback> eventCallbacks = new ArrayList<SensorEventCallback>();
    private final AppContext appContext;
    private final int rateUs;
    /**
     * Null until the first start and again after stop; this producer creates it and quits it.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    private boolean isStarted;

    public GravityEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter,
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
        // The flag is set before registering, so a second start does not register the listener
        // again.
        if (!isStarted) {
            isStarted = true;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // getHandler creates and starts the thread before registration, so the handler passed
            // along is always usable.
            sensorHelper.registerListener(this, sensorHelper.getGravity(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // Unregistering comes before stopHandler, so the looper is quit only after the sensor
            // listener has been removed.
            sensorHelper.unregisterListener(this, sensorHelper.getGravity());
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.GRAVITY;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Gravity";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The interval is checked once per sensor event, before any callback runs; when hasPassed
        // returns false, no callback sees the event.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback callback : eventCallbacks) {
                // A new wrapper and a new item are built inside the loop, so each callback gets
                // its own instance; with no callbacks nothing is built.
                SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
                // The item timestamp is System.currentTimeMillis at delivery, separate from
                // anything the timestamp converter derives for the wrapper.
                GravityEventItem gravityEventItem = new GravityEventItem(sensorEventWrapper, System.currentTimeMillis(),
                        appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId());
                callback.onEventOccurred(this, gravityEventItem);
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private Handler getHandler() {
        if (handler == null) {
            // The thread is started before its looper is read, so getLooper has a looper to
            // return.
            HandlerThread handlerThread = new HandlerThread("Gravity");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            handler.getLooper().quit();
            // A quit looper cannot be reused, so a later start creates a new thread
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "GravityEventProducer{"
                + "eventCallbacks=" + eventCallbacks
                + ", appContext=" + appContext
                + ", handler=" + handler
                + ", timestampConverter=" + timestampConverter
                + ", timeIntervalHelper=" + timeIntervalHelper
                + ", rateUs=" + rateUs
                + ", isStarted=" + isStarted
                + '}';
    }

    @VisibleForTesting
    int getSensorInterval() {
        // Exposes for tests the rate that start passes to the sensor registration.
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
