/*
 * Forwards throttled temperature readings to registered callbacks. start registers this object
 * with the SensorHelper at the rate fixed by the builder, and events are delivered on a lazily
 * created background handler thread. Each event that arrives once the TimeIntervalHelper says the
 * interval has passed becomes one TemperatureEventItem per callback. stop unregisters the listener
 * and quits the thread. The isStarted flag turns repeated start or stop calls into no-ops.
 */
package com.talvato.android.quinoa.lib.components.temperature;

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

public class TemperatureEventProducer implements SensorEventListener, SensorEventProducer {
    /**
     * Notified in insertion order; a callback added twice is notified twice, and removeCallback
     * drops only the first match.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();
    private final AppContext appContext;
    /**
     * Passed to registerListener as is, unlike the step counter producer, which derives its rate
     * at each start.
     */
    private final int rateUs;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    /**
     * Defaults to false, so a new producer reports STOPPED until start runs.
     */
    private boolean isStarted;

    public TemperatureEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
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
            // The rate is only a request to the sensor framework; the hasPassed gate in
            // onSensorChanged decides which readings are forwarded.
            sensorHelper.registerListener(this, sensorHelper.getTemperature(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // The listener is removed before the looper quits, and stopHandler clears the handler
            // so the next start builds a new thread.
            sensorHelper.unregisterListener(this, sensorHelper.getTemperature());
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.TEMPERATURE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Temperature";
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Empty
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Checked once per sensor event; when it returns false the reading is dropped for all
        // callbacks.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback eventCallback : eventCallbacks) {
                // A fresh wrapper and item are built for each callback, so callbacks never share
                // an item. eventTime is taken at delivery, while sensorTime comes from the event
                // through the converter.
                SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
                TemperatureEventItem eventItem = new TemperatureEventItem(sensorEventWrapper,
                        new Date(), appContext.getCorrelationId(), appContext.getParentCorrelationId(),
                        appContext.getVisitId());
                eventCallback.onEventOccured(this, eventItem);
            }
        }
    }

    /**
     * Starts a HandlerThread named "Temperature" on first use and binds a Handler to its looper;
     * start hands it to registerListener for event delivery.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("Temperature");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting ends the thread; clearing the field lets a later start create a new one,
            // since a quit HandlerThread cannot be restarted.
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Lets tests check the rate the builder computed.
     */
    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    /**
     * Lets tests check which interval the builder passed in.
     */
    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }

    @Override
    public String toString() {
        return "TemperatureEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }
}
