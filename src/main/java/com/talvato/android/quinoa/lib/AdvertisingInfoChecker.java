/*
 * A thread that reads the advertising info through DeviceServices. It saves the id and
 * limit-ad-tracking flag via UserDataManager only when nothing is stored yet or either value
 * differs. Errors are only traced, and pendingResult, when present, is finished in every case so
 * the waiting broadcast can complete.
 */
package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id off the main thread and stores it with the limit-ad-tracking flag when
 * it differs from the stored one; then finishes the broadcast that waits for it.
 */
public class AdvertisingInfoChecker extends Thread {
    private static final Tracer TRACER = new Tracer("AdvertisingInfoChecker");

    private final QuinoaContext quinoaContext;
    private final DeviceServices deviceServices;
    private final UserDataManager userDataManager;
    /**
     * Null when the checker is not started from a broadcast receiver.
     */
    private final BroadcastReceiver.PendingResult pendingResult;

    public AdvertisingInfoChecker(QuinoaContext quinoaContext, DeviceServices deviceServices,
                                  UserDataManager userDataManager, BroadcastReceiver.PendingResult pendingResult) {
        super("AdvertisingInfoChecker");
        this.quinoaContext = quinoaContext;
        this.deviceServices = deviceServices;
        this.userDataManager = userDataManager;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            // Read on this thread, not the caller's, because the advertising id lookup blocks.
            AdvertisingIdClient.Info info = deviceServices.getAdvertisingIdClientInfo(quinoaContext.getContext());
            // A null info or id saves nothing. For example, an unchanged stored id with the flag
            // flipped from false to true still triggers a save.
            if (info != null && info.getId() != null
                    && (!userDataManager.hasAdvertisingInfo()
                    || !info.getId().equals(userDataManager.getAdUserId())
                    || info.isLimitAdTrackingEnabled() != userDataManager.isLimitAdTrackingEnabled())) {
                userDataManager.saveAdvertisingInfo(info.getId(), info.isLimitAdTrackingEnabled());
            }
        } catch (Exception e) {
            // Any exception, from the read or the save, is traced and otherwise dropped.
            TRACER.traceError(e);
        } finally {
            // In finally, so the broadcast is released after success and after failure alike.
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
