/*
 * Forwards Android accelerometer updates to registered callbacks. start registers this listener
 * through the sensor helper at the configured sampling period, with events delivered on a lazily
 * created HandlerThread. stop unregisters it and quits that thread's looper. For each sensor
 * event, every callback gets its own AccelerometerEventItem, stamped with wall-clock time and the
 * app context's current correlation and visit IDs. isStarted turns a repeated start or stop into a
 * no-op.
 */
package com.talvato.android.quinoa.lib.components.accelerometer;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Event Producer for the Android accelerometer
 */
public class AccelerometerEventProducer implements SensorEventListener, SensorEventProducer {

    /**
     * Duplicates are allowed: adding a callback twice delivers each event to it twice, and
     * removeCallback drops only one occurrence.
     */
    private final List<SensorEventCallback> eventCallbacks = new ArrayList<>();
    private final AppContext appContext;
    /**
     * Null until the first start and again after each stop.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    /**
     * Sampling period in microseconds, passed unchanged to registerListener.
     */
    private final int rateUs;
    private boolean isStarted;

    /**
     * Create an instance of the Accelerometer Event Producer
     * @param appContext The app's context.
     * @param rate The Rate of update from the Accelerometer in microseconds
     * @param timestampConverter A strategy for converting Android sensor timestamps to our timestamp format
     */
    public AccelerometerEventProducer(AppContext appContext, int rate, SensorTimestampConverter timestampConverter) {
        this.appContext = appContext;
        this.rateUs = rate;
        this.timestampConverter = timestampConverter;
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
            // getHandler starts the background thread before registration, so sensor events are
            // handled off the caller's thread.
            sensorHelper.registerListener(this, sensorHelper.getAccelerometer(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            sensorHelper.unregisterListener(this, sensorHelper.getAccelerometer());
            // Unregistering first stops new events from being posted to the looper that is about
            // to quit.
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.ACCELEROMETER;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Accelerometer";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (SensorEventCallback callback : eventCallbacks) {
            // The wrapper and item are built inside the loop, so each callback receives its own
            // instances. When there are no callbacks, nothing is built.
            final SensorEventWrapper wrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            callback.onEventOccurred(this,
                    new AccelerometerEventItem(
                            wrapper,
                            System.currentTimeMillis(),
                            appContext.getCorrelationId(),
                            appContext.getParentCorrelationId(),
                            appContext.getVisitId()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Creates the thread and handler on first use and reuses them until stopHandler clears them.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("Accelerometer");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // quit discards pending messages and ends the thread's loop, so the HandlerThread
            // finishes.
            handler.getLooper().quit();
            // A quit looper cannot be reused; a new one is created on the next start
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "AccelerometerEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

}
