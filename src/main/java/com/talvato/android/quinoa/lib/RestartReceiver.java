/*
 * Turns incoming broadcasts into SDK lifecycle calls. The force-start action starts the SDK only
 * when it is not running, the force-stop action stops it only when it is running, and any other
 * action, including a null one, restarts it unconditionally. Each intent is first handed to the
 * general event logger, which records a RESTART_SDK event only when debug logging is enabled in
 * config.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.SensorEventType;

/**
 * Broadcast receiver that starts the SDK on {@link com.talvato.android.quinoa.lib.RestartReceiver#ACTION_FORCE_START},
 * stops it on {@link com.talvato.android.quinoa.lib.RestartReceiver#ACTION_FORCE_STOP} and restarts it on any
 * other action.
 */
public class RestartReceiver extends BaseAsyncReceiver {

    public static final String ACTION_FORCE_START = "com.talvato.android.quinoa.lib.intent.action.FORCE_START";
    public static final String ACTION_FORCE_STOP = "com.talvato.android.quinoa.lib.intent.action.FORCE_STOP";

    public RestartReceiver() {
        super("RestartReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        tracer.trace("On Receive - package=" + context.getPackageName() + ",action=" + intent.getAction());

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.RESTART_SDK, getClass(), "receiveAsync", intent.getAction());

        // Calling equals on the constant first keeps a null action from throwing; a null action
        // falls through to the restart branch.
        if (ACTION_FORCE_START.equals(intent.getAction())) {
            SdkManager sdkManager = getSdkManager(context);
            if (!sdkManager.isSdkStarted()) {
                tracer.trace("Starting SDK via server");
                // Passes false where the public Sense360.start passes true, and reuses the debug
                // mode that SdkManager reports.
                startSdk(context, sdkManager.isInDebugMode());
            }
        } else if (ACTION_FORCE_STOP.equals(intent.getAction())) {
            SdkManager sdkManager = getSdkManager(context);
            if (sdkManager.isSdkStarted()) {
                tracer.trace("Stopping SDK via server");
                stopSdk(context);
            }
        } else {
            restartSdk(context);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void startSdk(Context context, boolean inDebugMode) {
        Sense360Internal.start(context, false, inDebugMode);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void stopSdk(Context context) {
        Sense360Internal.stop(context);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void restartSdk(Context context) {
        Sense360Internal.restart(context);
    }

    /**
     * Builds a fresh SdkManager on each call, over a new QuinoaContext wrapping the receiver's
     * context, so tests can substitute it.
     */
    @VisibleForTesting
    SdkManager getSdkManager(Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        return new SdkManager(quinoaContext);
    }

}
