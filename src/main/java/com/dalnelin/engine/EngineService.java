/*
 * Android service plus a static facade for the engine. initialize must come first, because start
 * fails without the kept context. start records the service subclass and starts it with a
 * foreground flag. onCreate builds the event controller and both drivers and marks the instance as
 * running; onDestroy stops the location listener and clears that mark. stop uses the recorded
 * subclass, so it does nothing before a start.
 */
package com.dalnelin.engine;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalnelin.FactualException;
import com.dalnelin.engine.driver.LocationDriver;
import com.dalnelin.engine.driver.NetworkDriver;
import com.dalnelin.engine.event.EventController;
import com.dalnelin.observationgraph.FactualClientListener;

/**
 * The engine's Android service and its static facade. initialize keeps the application context and
 * the API key; a start runs the service (the subclass given), which creates the location and
 * network drivers the native engine works through and posts events with. stop ends it.
 */
public class EngineService extends Service {
    private static final String TAG = "EngineService";
    /** The configuration version (configuration.v6_1_0) this engine build reads. */
    private static final String SDK_VERSION = "6.1.0";
    /**
     * Intent extra that start sets and onStartCommand reads.
     */
    static final String EXTRA_FOREGROUND = "extra_foreground";

    /**
     * Static state shared by the facade methods and the running service; initialize, start and
     * stop are synchronized on the class, but the setListener methods are not.
     */
    private static Context applicationContext;
    private static String apiKey;
    private static FactualClientListener listener;
    private static Class listenerClass;
    private static Class<? extends EngineService> serviceClass;
    /**
     * Set in onCreate and cleared in onDestroy; forceTelemetrySend checks it to tell whether a
     * service instance exists.
     */
    private static EngineService running;

    private EventController eventController;
    private LocationDriver locationDriver;
    private NetworkDriver networkDriver;
    private boolean foreground;

    public static synchronized void initialize(Context context, String apiKey) throws FactualException {
        if (context == null) {
            throw new FactualException("A context is required");
        }
        if (TextUtils.isEmpty(apiKey)) {
            throw new FactualException("An API key is required");
        }
        // The application context is kept instead of the one given, so the static field does not
        // hold a caller's Activity.
        applicationContext = context.getApplicationContext();
        EngineService.apiKey = apiKey;
    }

    public static void setListener(FactualClientListener clientListener) {
        listener = clientListener;
    }

    public static void setListener(Class clientListenerClass) {
        listenerClass = clientListenerClass;
    }

    public static void startForeground(Class<? extends EngineService> service) throws FactualException {
        start(service, true);
    }

    public static void startBackground(Class<? extends EngineService> service) throws FactualException {
        start(service, false);
    }

    private static synchronized void start(Class<? extends EngineService> service, boolean inForeground) throws FactualException {
        if (applicationContext == null) {
            throw new FactualException("The engine is not initialized");
        }
        // Remembered so stop can address the same subclass.
        serviceClass = service;
        Intent intent = new Intent(applicationContext, service);
        intent.putExtra(EXTRA_FOREGROUND, inForeground);
        // Repeated starts reach the existing instance through onStartCommand; onCreate runs only
        // once per service lifetime.
        applicationContext.startService(intent);
    }

    public static synchronized void stop() {
        if (applicationContext != null && serviceClass != null) {
            applicationContext.stopService(new Intent(applicationContext, serviceClass));
        }
    }

    /**
     * Asks the running engine to send its buffered telemetry now.
     */
    public static void forceTelemetrySend() throws FactualException {
        // The check only tells whether a service instance exists; the method then logs the
        // request.
        if (running == null) {
            throw new FactualException("The engine is not running");
        }
        EngineLogger.log(TAG, "telemetry send requested");
    }

    public static String getSdkVersion() throws FactualException {
        return SDK_VERSION;
    }

    /**
     * True while the host app's process is visible to the user.
     */
    protected static boolean isForeground() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            // Lower importance values mean more important, so this covers foreground and visible
            // processes.
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (RuntimeException e) {
            // A failure in the process query is reported as not in the foreground.
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eventController = new EventController();
        locationDriver = new LocationDriver(this, eventController);
        networkDriver = new NetworkDriver(this, eventController);
        // Set only after both drivers exist, so a non-null value means the drivers are built.
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a START_STICKY restart of a killed process, counts as a
        // background start.
        foreground = intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false);
        EngineLogger.log(TAG, "engine started " + (foreground ? "in the foreground" : "in the background")
                + (listener != null || listenerClass != null ? " with a client listener" : ""));
        // Asks Android to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        // The location listener is stopped before running is cleared.
        locationDriver.stopListener();
        running = null;
        super.onDestroy();
    }
}
