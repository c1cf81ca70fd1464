package com.dalnelin.engine.driver;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Wakes a thread waiting in LocationDriver.connectApiClient or disconnectApiClient when the
 * client's connection state changes.
 */
class ConnectionCallBacks implements GoogleApiClient.ConnectionCallbacks {
    private final LocationDriver driver;

    ConnectionCallBacks(LocationDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        driver.notifyApiClient();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        driver.notifyApiClient();
    }
}
