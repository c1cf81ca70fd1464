/*
 * Turns relative humidity sensor callbacks into RelativeHumidityEventItem objects and passes them
 * to each registered SensorEventCallback. start registers this listener through the SensorHelper
 * on a handler whose looper runs on its own HandlerThread. stop unregisters the listener and quits
 * that looper. Each incoming event is first gated by the TimeIntervalHelper, then turned into a
 * separate item per callback. The isStarted flag makes a repeated start or stop do nothing.
 */
package com.talvato.android.quinoa.lib.components.relativehumidity;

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

public class RelativeHumidityEventProducer implements SensorEventListener, SensorEventProducer {


    /**
     * A callback added twice receives every item twice; remove takes out only one occurrence.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();

    private final AppContext appContext;
    private final int rateUs;
    /**
     * Defaults to false, so a new producer reports STOPPED.
     */
    private boolean isStarted;
    /**
     * Created lazily on start and cleared on stop.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public RelativeHumidityEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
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
            // Set before registering, so a second start skips registration.
            isStarted = true;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();

            // The handler thread is created here on first start and again on each start after a
            // stop.
            sensorHelper.registerListener(this, sensorHelper.getRelativeHumidity(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;

            SensorHelper sensorHelper = quinoaContext.getSensorHelper();

            // The listener is detached before stopHandler quits the looper it posts to.
            sensorHelper.unregisterListener(this, sensorHelper.getRelativeHumidity());

            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.RELATIVE_HUMIDITY;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "RelativeHumidity";
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Checked once per event regardless of how many callbacks exist; events that fail the
        // check are discarded.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback callback : eventCallbacks) {
                // A wrapper and item are made per callback, each with its own new Date, so no item
                // instance is shared between callbacks.
                SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
                callback.onEventOccured(this, new RelativeHumidityEventItem(sensorEventWrapper, new Date(),
                        appContext.getCorrelationId(),
                        appContext.getParentCorrelationId(),
                        appContext.getVisitId()));
            }
        }
    }

    /**
     * Accuracy is taken from each event wrapper, so these notifications are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Starts a dedicated "RelativeHumidity" thread on first use and reuses the same handler until
     * stop.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("RelativeHumidity");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Quitting ends the "RelativeHumidity" thread. Nulling the field makes the next getHandler
     * start a new thread instead of reusing the finished one.
     */
    private void stopHandler() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "RelativeHumidityEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    int getSensorInterval(){
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper(){
        return timeIntervalHelper;
    }
}
