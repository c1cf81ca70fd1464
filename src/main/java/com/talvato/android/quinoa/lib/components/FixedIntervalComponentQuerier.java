/*
 * Polls a wrapped queryable sensor component on its own HandlerThread and passes each returned
 * event to every registered callback. start starts the inner component and posts the first message
 * one second later. Each handled message runs queryInnerComponent, which queries the component,
 * notifies the callbacks, then posts the next message pollingInterval later, so the period is
 * counted from the end of each run. stop clears isStarted, stops the inner component and quits the
 * looper; because the handler is then set to null, a later start builds a fresh thread. Name, type
 * and app context come from the inner component, while status comes from isStarted.
 */
package com.talvato.android.quinoa.lib.components;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.EventItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This component will enqueue a job every @pollingInterval to query the inner sensor component
 */
public class FixedIntervalComponentQuerier implements Handler.Callback, ContinuousEventProducer, SensorEventProducer {

    private static final int MESSAGE_WHAT = 1;

    private static final long INITIAL_DELAY = TimeConstants.SECOND.numMs(1L);

    private static final Tracer TRACER = new Tracer("FixedIntervalComponentQuerier");

    /**
     * A copy-on-write list lets callbacks be added or removed from other threads while the handler
     * thread iterates it, with no locking.
     */
    private final List<SensorEventCallback> callbacks = new CopyOnWriteArrayList<>();

    private final SensorComponentQueryable sensorComponent;

    private long pollingInterval;

    private final QuinoaContext quinoaContext;

    private Handler handler;

    /**
     * Volatile because queryInnerComponent reads it on the handler thread outside the monitor
     * before querying.
     */
    private volatile boolean isStarted = false;

    public FixedIntervalComponentQuerier(QuinoaContext quinoaContext,
                                         SensorComponentQueryable sensorComponent,
                                         long pollingInterval) {
        this.quinoaContext = quinoaContext;
        this.sensorComponent = sensorComponent;
        this.pollingInterval = pollingInterval;
    }

    @Override
    public void addCallback(SensorEventCallback observer) {
        callbacks.add(observer);
    }

    @Override
    public void removeCallback(SensorEventCallback observer) {
        callbacks.remove(observer);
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
            TRACER.trace("Start");
            isStarted = true;
            // The inner component is started before the first message is posted, so the first
            // query never reaches an unstarted component.
            sensorComponent.start(quinoaContext);
            // Send the first message after a short initial delay
            sendEventMessageDelayed(INITIAL_DELAY);
        }

    }

    @Override
    public synchronized void stop(QuinoaContext quinoaContext) {
        if (isStarted) {
            TRACER.trace("Stop");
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
        return isStarted ? SensorComponentStatus.STARTED : SensorComponentStatus.STOPPED;
    }

    @Override
    public SensorComponentType getType() {
        return sensorComponent.getType();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Uses the context given to the constructor, not the one passed to start.
        queryInnerComponent(quinoaContext);
        return true;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void queryInnerComponent(QuinoaContext quinoaContext) {
        try {
            if (isStarted) {
                // The query and callbacks run without holding the lock, so stop may run on another
                // thread while they are in progress.
                EventItem eventItem = sensorComponent.query(quinoaContext);
                for (SensorEventCallback callback : callbacks) {
                    callback.onEventOccured(sensorComponent, eventItem);
                }
            }
        } catch (Exception e) {
            TRACER.traceError(e);
        }
        // The next query is scheduled after the query and every callback return. An exception
        // from either is traced above and polling goes on.
        synchronized (this) {
            // Checked under the lock so it cannot interleave with stop: once stop has quit the
            // looper and nulled the handler, no new message or thread is created. Example: start
            // at t=0 runs the first query near 1000 ms; if that query takes 50 ms with a 5000 ms
            // interval, the next one runs near 6050 ms.
            if (isStarted) {
                sendEventMessageDelayed(pollingInterval);
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    synchronized void sendEventMessageDelayed(long delay) {
        // The handler is created on first scheduling, with one HandlerThread named after this
        // class and the inner component; after releaseHandler nulls it, the next call builds a new
        // thread.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(FixedIntervalComponentQuerier.class.getSimpleName() + "-"
                    + sensorComponent.getName());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
        handler.sendEmptyMessageDelayed(MESSAGE_WHAT, delay);
    }

    private void releaseHandler() {
        if (handler != null) {
            // Pending polls are removed and the looper quit so the thread ends; nulling the field
            // lets a later start create a new one.
            handler.removeMessages(MESSAGE_WHAT);
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "FixedIntervalComponentQuerier{" +
                "callbacks=" + callbacks +
                ", sensorComponent=" + sensorComponent +
                ", pollingInterval=" + pollingInterval +
                ", quinoaContext=" + quinoaContext +
                ", handler=" + handler +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    public SensorComponentQueryable getSensorComponent() {
        return sensorComponent;
    }

    @VisibleForTesting
    public long getPollingInterval() {
        return pollingInterval;
    }

    @VisibleForTesting
    public Handler getHandler() {
        return handler;
    }
}
