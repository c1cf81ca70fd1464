/*
 * Drives a wrapped trigger component on a fixed schedule. start starts the inner component and
 * posts a message after one second, and each handled message calls trigger on the inner component,
 * then posts the next message pollingInterval later. This class delivers no events itself:
 * callbacks, status, name, type and app context all go straight to the inner component. stop
 * clears isStarted, stops the inner component and quits the handler thread, so a later start
 * creates a new one.
 */
package com.talvato.android.quinoa.lib.components;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;

public class FixedIntervalComponentTrigger implements Handler.Callback, ContinuousEventProducer, SensorEventProducer {

    private static final long INITIAL_DELAY = TimeConstants.SECOND.numMs(1L);

    private static final int TRIGGER_COMPONENT_MSG = 1;

    private static final Tracer TRACER = new Tracer("FixedIntervalComponentTrigger");

    private final SensorComponentTrigger sensorComponent;

    private long pollingInterval;

    /**
     * Not volatile; the reads and writes that drive scheduling all happen inside synchronized
     * methods, which gives visibility between callers and the handler thread.
     */
    private boolean isStarted = false;

    /**
     * Volatile, so reads outside the lock, such as getHandler, see the latest assignment.
     */
    private volatile Handler handler;

    private final QuinoaContext quinoaContext;

    public FixedIntervalComponentTrigger(QuinoaContext quinoaContext,
                                         SensorComponentTrigger sensorComponent,
                                         long pollingInterval) {
        this.sensorComponent = sensorComponent;
        this.pollingInterval = pollingInterval;
        this.quinoaContext = quinoaContext;
    }

    @Override
    public void addCallback(SensorEventCallback observer) {
        // Observers register on the inner component, which reports its own events.
        sensorComponent.addCallback(observer);
    }

    @Override
    public void removeCallback(SensorEventCallback observer) {
        sensorComponent.removeCallback(observer);
    }

    @Override
    public AppContext getAppContext() {
        return sensorComponent.getAppContext();
    }

    @Override
    public String getName() {
        return sensorComponent.getName();
    }

    @Override
    public synchronized void start(QuinoaContext quinoaContext) {
        if (!isStarted) {
            isStarted = true;
            sensorComponent.start(quinoaContext);
            sendTriggerMessageDelayed(INITIAL_DELAY);
        }
    }

    @Override
    public synchronized void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            isStarted = false;
            sensorComponent.stop(quinoaContext);
            releaseHandler();
        }
    }

    @Override
    public void setAppContext(AppContext appContext) {
        sensorComponent.setAppContext(appContext);
    }

    @Override
    public SensorComponentStatus getStatus() {
        // Status comes from the inner component, not from isStarted, so it shows whatever that
        // component reports.
        return sensorComponent.getStatus();
    }

    @Override
    public SensorComponentType getType() {
        return sensorComponent.getType();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Uses the constructor's context, not the one passed to start.
        triggerInnerComponent(quinoaContext);
        return true;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    synchronized void triggerInnerComponent(QuinoaContext quinoaContext) {
        try {
            if (isStarted) {
                sensorComponent.trigger(quinoaContext);
            }
        } catch (Exception e) {
            TRACER.traceError(e);
        }
        // Rescheduling happens after trigger returns. An exception from it is traced above and
        // the chain goes on.
        if (isStarted) {
            // The period is counted from when trigger returns: with a 60000 ms interval and a 2000
            // ms trigger, successive triggers start about 62000 ms apart.
            sendTriggerMessageDelayed(pollingInterval);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    synchronized void sendTriggerMessageDelayed(long delay) {
        // The handler is created on first scheduling, giving one HandlerThread per start cycle; it
        // is named after this class and the inner component.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(FixedIntervalComponentTrigger.class.getSimpleName() + "-"
                    + sensorComponent.getName());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
        handler.sendEmptyMessageDelayed(TRIGGER_COMPONENT_MSG, delay);

    }

    private void releaseHandler() {
        if (handler != null) {
            // Pending triggers are removed and the looper quit; nulling the field lets a later
            // start build a new thread.
            handler.removeMessages(TRIGGER_COMPONENT_MSG);
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "FixedIntervalComponentTrigger{" +
                "quinoaContext=" + quinoaContext +
                ", sensorComponent=" + sensorComponent +
                ", isStarted=" + isStarted +
                ", handler=" + handler +
                ", pollingInterval=" + pollingInterval +
                '}';
    }

    @VisibleForTesting
    public long getPollingInterval() {
        return pollingInterval;
    }

    @VisibleForTesting
    public SensorEventProducer getSensorEventProducer() {
        return sensorComponent;
    }

    @VisibleForTesting
    public Handler getHandler() {
        return handler;
    }
}
