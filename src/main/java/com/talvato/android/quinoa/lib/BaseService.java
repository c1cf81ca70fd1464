/*
 * Runs each start request on a dedicated background thread rather than the main thread. onCreate
 * builds the tracer, a HandlerThread with its Handler, and the Quinoa context, then calls the
 * subclass create hook. onStart and onStartCommand only queue the intent, flags and start ID as a
 * Message. The handler processes messages one at a time in order, calling startCommand only while
 * the SDK reports itself started and stopping the service otherwise. The destroy and memory
 * callbacks trace the event, call the matching abstract hook and still reach the superclass call.
 */
package com.talvato.android.quinoa.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

/**
 * The BaseService provides access to the SDK's Quinoa context and the "Should I exit"
 * functionality.
 * <p/>
 * All services should extend this class instead of the android.app.Service.
 */
public abstract class BaseService extends Service {

    protected QuinoaContext quinoaContext;
    protected Tracer tracer;

    /**
     * Written on the main thread in onCreate and read from other callbacks; volatile makes the
     * written reference visible to every thread that reads it.
     */
    private volatile Looper serviceLooper;
    private volatile ServiceHandler serviceHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // create an object to trace with
            this.tracer = createTracer();

            // The thread is named after the concrete subclass. getLooper blocks until the started
            // thread has prepared its looper, so the handler can be built right away.
            HandlerThread thread = new HandlerThread("Service[" + getClass().getSimpleName() + "]");
            thread.start();

            serviceLooper = thread.getLooper();
            serviceHandler = new ServiceHandler(serviceLooper);

            // initialize Sense360Internal before the quinoa context
            initSense360();

            // create quinoa context
            this.quinoaContext = createQuinoaContext();

            // The subclass hook runs last, so it can rely on the tracer, handler and context
            // already being set.
            create();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    /**
     * Creates the Tracer for this service.
     */
    @VisibleForTesting
    Tracer createTracer() {
        return new Tracer(getClass().getSimpleName());
    }

    protected abstract void create();
    protected abstract void lowMemory();
    protected abstract void trimMemory(int level);
    public abstract void destroy();

    @WorkerThread
    protected abstract void startCommand(Intent intent, int flags, int startId);

    @Override
    public void onStart(final Intent intent, final int startId) {
        // The legacy callback carries no flags, so 0 is passed in their place.
        processOnStart(intent, 0, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        processOnStart(intent, flags, startId);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service unless new start intents are pending.
        return START_NOT_STICKY;
    }

    private void processOnStart(final Intent intent, final int flags, final int startId) {
        // arg1, arg2 and obj carry the flags, start ID and intent to handleMessage on the worker
        // thread.
        final Message message = serviceHandler.obtainMessage();
        message.arg1 = flags;
        message.arg2 = startId;
        message.obj = intent;
        serviceHandler.sendMessage(message);
    }

    private final class ServiceHandler extends Handler {
        ServiceHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            try {
                // A new SdkManager is built for each message, so the started state is read when
                // the message is handled, not when it was queued.
                final SdkManager sdkManager = getSdkManager(quinoaContext);
                if (sdkManager.isSdkStarted()) {
                    startCommand((Intent) msg.obj, msg.arg1, msg.arg2);
                } else {
                    tracer.traceWarning("SDK is in stopped state but service was started. Stopping...");
                    // stopSelf() with no ID stops the service even if later start requests are
                    // still queued.
                    stopSelf();
                }
            } catch (Exception e) {
                tracer.traceError(e);
                // stopSelf(startId) stops the service only if this is the most recent start, so
                // newer queued requests keep it running.
                stopSelf(msg.arg2);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        try {
            // quit makes the looper drop messages it has not yet handled, so queued start requests
            // never reach startCommand.
            serviceLooper.quit();
            tracer.trace("Received onDestroy");
            destroy();
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        try {
            tracer.trace("Received onLowMemory");
            lowMemory();
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            super.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(final int level) {
        try {
            tracer.trace("Received onTrimMemory: " + level);
            trimMemory(level);
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            super.onTrimMemory(level);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void initSense360() {
        Sense360Internal.init(getApplicationContext());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public QuinoaContext createQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    protected QuinoaContext getQuinoaContext() {
        return quinoaContext;
    }

    @VisibleForTesting
    SdkManager getSdkManager(final QuinoaContext quinoaContext)
    {
        return new SdkManager(quinoaContext);
    }

    @VisibleForTesting
    Looper getServiceLooper() {
        return serviceLooper;
    }

    /**
     * Lets tests supply their own looper, which onDestroy then quits.
     */
    @VisibleForTesting
    void setServiceLooper(Looper serviceLooper) {
        this.serviceLooper = serviceLooper;
    }

    @VisibleForTesting
    Tracer getTracer() {
        return tracer;
    }
}
