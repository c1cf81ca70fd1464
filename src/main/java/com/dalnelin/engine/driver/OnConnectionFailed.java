/*
 * Logs a failed Google API client connection under LocationDriver's tag with the ConnectionResult,
 * then notifies the driver.
 */
package com.dalnelin.engine.driver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import com.dalnelin.engine.EngineLogger;

/**
 * Wakes a thread waiting in LocationDriver.connectApiClient when the connection fails.
 */
class OnConnectionFailed implements GoogleApiClient.OnConnectionFailedListener {
    private final LocationDriver driver;

    OnConnectionFailed(LocationDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        EngineLogger.log(LocationDriver.TAG, "connection failed: " + result);
        // The notify call comes after the log and runs for every failure result.
        driver.notifyApiClient();
    }
}
