package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * The BaseReceiver is the base BroadcastReceiver to all receivers in this library.
 * All receivers must extend this class instead of the android.content.BroadcastReceiver
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    protected final Tracer tracer;

    public BaseReceiver(final String subService) {
        this.tracer = new Tracer(subService);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // initSense360 runs before the null check, so the SDK is initialised even for a null
        // intent. Exceptions from init or receive are logged, not propagated to the system.
        try {
            initSense360(context);
            if (intent != null) {
                receive(context, intent);
            }
            else {
                tracer.traceWarning("Intent is null. Skipping execution...");
            }
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    /**
     * Intent to handle the processing
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    public abstract void receive(final Context context, @NonNull Intent intent);

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void initSense360(final Context context) {
        Sense360Internal.init(context);
    }
}
