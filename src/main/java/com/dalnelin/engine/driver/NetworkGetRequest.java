/*
 * Sends a GET through Volley for the native engine and reports the outcome to NetworkDriver under
 * the native handle. On an error, handleNetworkError gets the handle. On success,
 * setResponsePayload gets the body bytes, cut to length when length is positive.
 */
package com.dalnelin.engine.driver;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET for the native engine: the body goes to the request's native handle (at most length
 * bytes), an error goes back as NETWORK_ERROR_RESPONSE.
 */
class NetworkGetRequest extends Request<byte[]> {
    private final NetworkDriver driver;
    private final int length;
    private final long handle;

    NetworkGetRequest(final NetworkDriver driver, String url, int length, final long handle) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                driver.handleNetworkError(handle, error);
            }
        });
        this.driver = driver;
        this.length = length;
        this.handle = handle;
        // Caching is off, so every request goes to the network and no answer is kept.
        setShouldCache(false);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] data) {
        // The offset is always 0. Example: with length 100 and a 250-byte body, 100 bytes are
        // passed; with length 0 or below, all 250 are.
        driver.setResponsePayload(handle, data, 0, length > 0 ? Math.min(length, data.length) : data.length);
    }
}
