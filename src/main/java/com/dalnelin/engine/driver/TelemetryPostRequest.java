/*
 * Sends a telemetry POST through Volley with caching off. The error listener handles failures, and
 * the raw response bytes go unchanged to the success listener.
 */
package com.dalnelin.engine.driver;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * POST of a telemetry batch: the binary data when there is some, else the text body. The answer's
 * bytes go to the listener.
 */
class TelemetryPostRequest extends Request<byte[]> {
    private final String body;
    private final byte[] data;
    private final Response.Listener<byte[]> listener;

    TelemetryPostRequest(String url, String body, byte[] data, Response.Listener<byte[]> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.data = data;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        // The content type is octet-stream even when the text body is what gets sent.
        return "application/octet-stream";
    }

    @Override
    public byte[] getBody() {
        // Binary data wins when both are given. Text is encoded as UTF-8, and with neither present
        // the body is null.
        return data != null ? data : (body != null ? body.getBytes(Charset.forName("UTF-8")) : null);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The raw response bytes are passed on unchanged; only the cache headers are parsed.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // The listener is supplied by the caller, so what happens to the answer depends on that
        // listener, such as TelemetryResponseListener.
        listener.onResponse(response);
    }
}
