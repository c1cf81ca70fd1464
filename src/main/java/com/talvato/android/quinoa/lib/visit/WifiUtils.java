/*
 * Tells whether a wifi loss came from wifi being switched off: after a 500 ms pause it reports
 * true only when the wifi state permission is granted and wifi is disabled.
 */
package com.talvato.android.quinoa.lib.visit;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.PermissionChecker;
import com.talvato.android.quinoa.lib.QuinoaContext;


/**
 * Util for detecting whether wifi was turned off from the settings
 */
class WifiUtils {

    /**
     * Delay in milliseconds before the wifi state is read.
     */
    private static final int SLEEP_TIMEOUT_MS = 500;

    private QuinoaContext quinoaContext;
    private DeviceServices deviceServices;
    private PermissionChecker permissionChecker;

    WifiUtils(QuinoaContext quinoaContext, DeviceServices deviceServices, PermissionChecker permissionChecker) {
        this.quinoaContext = quinoaContext;
        this.deviceServices = deviceServices;
        this.permissionChecker = permissionChecker;
    }

    boolean isDisconnectedFromSettingsAsync() {
        // Sleeping 500ms before reading the wifi state
        sleep();
        // Without the permission this returns false, so callers treat the loss as a natural
        // disconnect.
        return permissionChecker.isAccessWifiStateGranted(quinoaContext.getContext()) && !deviceServices.isWifiEnabled();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void sleep() {
        try {
            // Blocks the calling thread; an interrupt ends the pause early, and the state is read
            // anyway.
            Thread.sleep(SLEEP_TIMEOUT_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
