/*
 * Logs the telemetry phase and passes the whole server answer to NetworkDriver.setResponsePayload
 * under the native callback handle fixed at construction.
 */
package com.dalnelin.engine.driver;

import com.android.volley.Response;

import com.dalnelin.engine.EngineLogger;

/**
 * Hands the telemetry server's answer to the native callback handle.
 */
class TelemetryResponseListener implements Response.Listener<byte[]> {
    private final NetworkDriver driver;
    private final long callbackHandle;
    private final int phase;

    TelemetryResponseListener(NetworkDriver driver, long callbackHandle, int phase) {
        this.driver = driver;
        this.callbackHandle = callbackHandle;
        this.phase = phase;
    }

    @Override
    public void onResponse(byte[] response) {
        EngineLogger.log("NetworkDriver", "Telemetry response, phase " + phase);
        // The full array is passed from offset 0. Unlike NetworkGetRequest there is no length cap,
        // and phase is used only in the log line.
        driver.setResponsePayload(callbackHandle, response, 0, response.length);
    }
}
