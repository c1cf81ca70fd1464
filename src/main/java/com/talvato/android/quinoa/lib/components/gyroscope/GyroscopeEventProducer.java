/*
 * Turns gyroscope sensor callbacks into GyroscopeEventItem objects and passes them to each
 * registered SensorEventCallback. start registers this listener through the context's SensorHelper
 * at the configured interval, with delivery on a lazily created "Gyroscope" handler thread; stop
 * unregisters it and quits that thread's looper. The isStarted flag turns repeated start or stop
 * calls into no-ops, and each start after a stop builds a fresh handler thread. The callback list
 * is iterated on the handler thread in onSensorChanged, while add and remove run on whichever
 * thread calls them.
 */
package com.talvato.android.quinoa.lib.components.gyroscope;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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

public class GyroscopeEventProducer implements SensorEventListener, SensorEventProducer {

    private final List<SensorEventCallback> eventCallbacks;
    private final AppContext appContext;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    /**
     * Sampling period in microseconds, passed unchanged to registerListener on each start.
     */
    private final int rateUs;
    private boolean isStarted;

    public GyroscopeEventProducer(AppContext appContext, int intervalUs, SensorTimestampConverter sensorEventTimestampConverter) {
        eventCallbacks = new ArrayList<>();
        this.appContext = appContext;
        rateUs = intervalUs;
        timestampConverter = sensorEventTimestampConverter;
    }

    @Override
    public void addCallback(SensorEventCallback sensorEventCallback) {
        eventCallbacks.add(sensorEventCallback);
    }

    @Override
    public void removeCallback(SensorEventCallback sensorEventCallback) {
        eventCallbacks.remove(sensorEventCallback);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // The guard keeps a second start from registering the listener twice and spawning another
        // thread.
        if (!isStarted) {
            isStarted = true;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // getHandler creates and starts the background thread on the first start after
            // construction or stop, so sensor events arrive on that thread's looper.
            sensorHelper.registerListener(this, sensorHelper.getGyroscope(), rateUs, getHandler());
        }
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            SensorHelper sensorHelper = quinoaContext.getSensorHelper();
            // Unregistering before stopHandler means the sensor stops posting to the handler
            // before its looper is shut down.
            sensorHelper.unregisterListener(this, sensorHelper.getGyroscope());
            stopHandler();
        }
    }

    @Override
    public SensorComponentStatus getStatus() {
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return SensorComponentType.GYROSCOPE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        for (SensorEventCallback callback : eventCallbacks) {
            // A new wrapper and item are built for every callback in the loop; the event time is
            // the wall clock from System.currentTimeMillis, the correlation and visit ids are read
            // from appContext at this moment, and the sensor timestamp is converted through
            // timestampConverter when the wrapper is created.
            SensorEventWrapper eventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            callback.onEventOccurred(this, new GyroscopeEventItem(eventWrapper, System.currentTimeMillis(), appContext.getCorrelationId(), appContext.getParentCorrelationId(), appContext.getVisitId()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    private Handler getHandler() {
        if (handler == null) {
            // HandlerThread.getLooper blocks until the thread has prepared its looper, which is
            // why start is called before it.
            HandlerThread thread = new HandlerThread("Gyroscope");
            thread.start();
            Looper looper = thread.getLooper();
            handler = new Handler(looper);
        }
        return handler;
    }

    private void stopHandler() {
        if (null != handler) {
            handler.getLooper().quit();
            // A quit looper cannot be reused, so a new one is created on the next start
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "GyroscopeEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    @Override
    public String getName() {
        return "Gyroscope";
    }
}
