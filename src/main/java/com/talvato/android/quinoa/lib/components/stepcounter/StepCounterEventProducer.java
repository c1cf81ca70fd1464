/*
 * Delivers throttled step counter readings to registered callbacks. start registers this object
 * with the SensorHelper, and events arrive on a lazily created background handler thread. Each
 * event that arrives once the TimeIntervalHelper reports that the interval has passed is wrapped
 * and turned into one StepCounterEventItem per callback. stop unregisters the listener and quits
 * that thread. The isStarted flag makes repeated start or stop calls no-ops.
 */
package com.talvato.android.quinoa.lib.components.stepcounter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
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

public class StepCounterEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * Callbacks are notified in the order they were added; a duplicate add is notified twice, and
     * removeCallback drops only the first match.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();
    private final AppContext appContext;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    /**
     * Starts false, so a new producer reports STOPPED until start runs.
     */
    private boolean isStarted = false;

    public StepCounterEventProducer(AppContext appContext, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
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
            // The sampling period is derived from the helper's interval on every start and cast to
            // int. It is only the rate requested from the sensor; the hasPassed gate in
            // onSensorChanged decides which readings are forwarded.
            int samplingPeriodUs = (int) TimeConstants.MICROSECOND.numMs(timeIntervalHelper.getIntervalInMillis());
            // getHandler creates the thread only on the first start after construction or after a
            // stop.
            sensorHelper.registerListener(this, sensorHelper.getStepCounter(), samplingPeriodUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getStepCounter());
            // The listener is removed before the looper quits, so no further events are aimed at a
            // dead thread.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.STEP_COUNTER;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "StepCounter";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The interval check runs once per sensor event, not once per callback; when it returns
        // false the reading is dropped for every callback.
        if (timeIntervalHelper.hasPassed()) {
            for (SensorEventCallback eventCallback : eventCallbacks) {
                // A fresh wrapper and item are built for each callback, so no two callbacks share
                // an item, and nothing is built when there are no callbacks. eventTime is the
                // moment of delivery, while sensorTime comes from the event through the converter.
                SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
                StepCounterEventItem eventItem = new StepCounterEventItem(sensorEventWrapper,
                        new Date(), appContext.getCorrelationId(), appContext.getParentCorrelationId(),
                        appContext.getVisitId());
                eventCallback.onEventOccured(this, eventItem);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Empty
    }

    /**
     * Lazily starts a HandlerThread named "StepCounter" and binds a Handler to its looper; start
     * passes this handler to registerListener for event delivery.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("StepCounter");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the thread. Clearing the field makes the next start build a
            // new thread, because a quit HandlerThread cannot be restarted.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "StepCounterEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", isStarted=" + isStarted +
                '}';
    }

    /**
     * Lets tests check which interval the builder passed in.
     */
    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
