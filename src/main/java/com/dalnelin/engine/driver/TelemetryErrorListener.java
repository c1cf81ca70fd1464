/*
 * Forwards a Volley error from a telemetry request to NetworkDriver.handleNetworkError with the
 * native callback handle fixed at construction; NetworkGetRequest uses the same error path.
 */
package com.dalnelin.engine.driver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Reports a failed telemetry post to the native callback handle.
 */
class TelemetryErrorListener implements Response.ErrorListener {
    private final NetworkDriver driver;
    private final long callbackHandle;

    TelemetryErrorListener(NetworkDriver driver, long callbackHandle) {
        this.driver = driver;
        this.callbackHandle = callbackHandle;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        driver.handleNetworkError(callbackHandle, error);
    }
}
