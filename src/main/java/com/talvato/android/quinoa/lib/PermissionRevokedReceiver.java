/*
 * Handles each received intent the same way, whatever its action: it stops the SDK, then sends a
 * permission-revoked broadcast.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * BroadcastReceiver that stops the SDK and then broadcasts the permission revoked action.
 */
public class PermissionRevokedReceiver extends BaseAsyncReceiver {

    public PermissionRevokedReceiver() {
        super("PermissionRevokedReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        tracer.trace("Stopping SDK and notifying...");
        stopSdk(context);
        // The intent carries no extras and names no component, so delivery depends only on its
        // action string.
        context.sendBroadcast(new Intent("com.talvato.intent.action.PERMISSION_REVOKED"));
    }

    /**
     * Package-private only so tests can reach it, per the annotation; elsewhere treat it as
     * private.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void stopSdk(Context context) {
        Sense360Internal.stop(context);
    }
}
