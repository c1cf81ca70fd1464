/*
 * Delivers ambient temperature readings to registered callbacks. start() registers this object as
 * a sensor listener at rateUs, with a handler on a lazily created HandlerThread. stop()
 * unregisters it and quits that thread. The isStarted flag turns repeated calls to either into
 * no-ops. Each sensor change passes through the TimeIntervalHelper gate; when it opens, every
 * callback receives a new AmbientTemperatureEventItem stamped with the current time and the
 * AppContext identifiers.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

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
 * Sensor event producer for ambient temperature
 */
public class AmbientTemperatureEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * A plain list: a callback added twice gets each event twice, and removeCallback drops only
     * its first occurrence.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<SensorEventCallback>();
    private final AppContext appContext;
    /**
     * The sampling rate handed to registerListener, fixed for the producer's lifetime.
     */
    private final int rateUs;
    /**
     * Null while stopped; set by getHandler() during start() and cleared by stopHandler() during
     * stop().
     */
    private Handler handler;

    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    /**
     * Keeps a second start() from registering the listener twice and makes stop() without a prior
     * start() do nothing.
     */
    private boolean isStarted;

    public AmbientTemperatureEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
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
            isStarted = true;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // The handler comes from getHandler(), which builds a thread on the first start and
            // again after every stop.
            sensorHelper.registerListener(this, sensorHelper.getAmbientTemperature(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getAmbientTemperature());
            // Runs after unregistering and nulls the handler, so a later start() gets a fresh
            // thread instead of the quit one.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return (isStarted) ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.AMBIENT_TEMPERATURE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "AmbientTemperature";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // The gate is checked once per sensor event, before the loop, so either all callbacks get
        // the reading or none do. Readings that arrive while hasPassed() is false are dropped
        // whatever the registered rate is.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback callback : eventCallbacks) {
                // A new wrapper and item are built for each callback, so callbacks never share an
                // item instance. Each item's Date is taken when it is delivered to that callback.
                SensorEventWrapper event = SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
                callback.onEventOccured(
                        this,
                        new AmbientTemperatureEventItem(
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
     * Accuracy changes are not forwarded; each item carries the accuracy reported with its own
     * sensor event.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // intentionally empty
    }

    private Handler getHandler() {
        // Created lazily on start, with the thread named after the sensor.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("AmbientTemperature");
            // The thread must be running before getLooper() is called, because a HandlerThread
            // only has a looper once started.
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the HandlerThread's loop, so its thread finishes and any
            // pending messages are discarded.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "AmbientTemperatureEventProducer{" +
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
     * Gives package-level tests access to the registration rate and the throttle helper passed in
     * by the builder.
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
