/*
 * Turns light sensor callbacks into LightEventItem objects for the registered
 * SensorEventCallbacks. start registers this listener for the light sensor at rateUs and passes a
 * handler backed by a dedicated HandlerThread. stop unregisters the listener and quits that
 * thread. Between those two calls, onSensorChanged lets an event through only when the
 * TimeIntervalHelper reports that its interval has passed. It then gives each callback its own
 * newly built item. isStarted and handler are the state shared by start and stop, which makes
 * repeated calls to either one do nothing.
 */
package com.talvato.android.quinoa.lib.components.light;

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

public class LightEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * A plain ArrayList with no locking; onSensorChanged iterates it on the handler thread while
     * add and remove change it from the caller's thread.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();
    private final AppContext appContext;
    private final int rateUs;
    /**
     * Guards start and stop so that the listener is registered at most once and only unregistered
     * while registered.
     */
    private boolean isStarted = false;
    /**
     * Created lazily by getHandler and cleared by stopHandler, so each start after a stop gets a
     * new thread.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public LightEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter,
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
            // getHandler runs before registration, so the HandlerThread already exists when the
            // listener is handed over with it.
            sensorHelper.registerListener(this, sensorHelper.getLight(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext context) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = context.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getLight());
            // The handler thread is quit only after the listener is unregistered.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.LIGHT;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Light";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The throttle is checked once per sensor event, not once per callback, so either every
        // callback receives the event or none does.
        if (timeIntervalHelper.hasPassed()) {
            eventCallbacks.forEach(sensorEventCallback -> {
                        // The wrapper and item are rebuilt inside the loop, so each callback gets
                        // its own instance; with no callbacks, nothing is built.
                        SensorEventWrapper eventWrapper = SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
                        // The event time is the wall clock at delivery, which differs from the
                        // sensor time kept inside the item.
                        LightEventItem eventItem = new LightEventItem(eventWrapper, new Date(),
                                appContext.getCorrelationId(),
                                appContext.getParentCorrelationId(), appContext.getVisitId());
                        sensorEventCallback.onEventOccured(this, eventItem);
                    }
            );
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    /**
     * Each call after stopHandler starts a new thread named "Light"; repeated calls while one is
     * alive reuse it.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("Light");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the HandlerThread; messages still queued at that point are
            // dropped.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "LightEventProducer{" +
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
     * Exposes the microsecond registration rate so tests can check the builder's conversion.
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
