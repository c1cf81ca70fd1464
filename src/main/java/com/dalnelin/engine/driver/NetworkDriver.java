/*
 * Sends HTTP requests through a single Volley queue for native code, which identifies each request
 * by a long handle. The request and listener objects receive this driver, and handleNetworkError
 * and the native setResponsePayload are their package-visible entry points for results. Errors are
 * turned into a native message and sent to the EventController as NETWORK_ERROR_RESPONSE. Each
 * request gets a ten-second timeout and no retries.
 */
package com.dalnelin.engine.driver;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dalnelin.engine.EngineLogger;
import com.dalnelin.engine.event.EventController;
import com.dalnelin.engine.event.EventType;

import java.util.concurrent.TimeUnit;

public class NetworkDriver
{
    private static final int TIMEOUT_SECONDS = 10;
    private static final int MAX_RETRIES = 0;

    private RequestQueue requestQueue;

    static
    {
        System.loadLibrary( "engine-core" );
    }

    EventController eventController;

    public NetworkDriver(Context context, EventController eventController)
    {
        this.requestQueue = Volley.newRequestQueue(context);
        this.eventController = eventController;
    }

    /**
     * With no response (for example on a timeout) the status stays -1 and the fixed message is
     * used. Otherwise it uses the HTTP status and the body decoded with the platform charset.
     */
    final void handleNetworkError( long handle, VolleyError error )
    {
        int status = -1;
        String message = "Unknown network error";
        NetworkResponse networkResponse = error.networkResponse;

        if ( networkResponse != null )
        {
            status = networkResponse.statusCode;

            if ( networkResponse.data != null )
            {
                message = new String( networkResponse.data );
            }
        }

        // Native code builds the error message tied to the original request handle, and that
        // handle is what the controller forwards.
        long errorMessageHandle = getResponseErrorMessageHandle(handle, status, message);

        eventController.sendNativeMessage(EventType.NETWORK_ERROR_RESPONSE.getValue(), errorMessageHandle);
        EngineLogger.log("NetworkDriver", "NetworkDriver: network error response send.");
    }

    private native long getResponseErrorMessageHandle( long handle, int status, String message );

    final native void setResponsePayload( long handle, byte[]data, int offset, int size );

    public void getRequest( String url, int length, long handle )
    {
        RequestQueue queue = requestQueue;
        NetworkGetRequest request = new NetworkGetRequest( this, url, length, handle );

        // DefaultRetryPolicy with 10000 ms, 0 retries and backoff 1.0, so a request fails after
        // one ten-second attempt.
        request.setRetryPolicy( new DefaultRetryPolicy( (int)TimeUnit.SECONDS.toMillis( TIMEOUT_SECONDS ),
                MAX_RETRIES, 1.0f ) );
        queue.add( request );
    }


    /**
     * The response listener gets both callbackHandle and phase, while the error listener only gets
     * callbackHandle.
     */
    public void telemetryPostRequest( String url, String body, byte[] data, int phase, long callbackHandle )
    {
        TelemetryPostRequest jsObjRequest = new TelemetryPostRequest( url, body,
                data, new TelemetryResponseListener( this, callbackHandle, phase ),
                new TelemetryErrorListener( this, callbackHandle ) );

        jsObjRequest.setRetryPolicy( new DefaultRetryPolicy( (int) TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS),
                MAX_RETRIES, 1.0f));

        EngineLogger.log( "NetworkDriver", "Telemetry timeout: " + jsObjRequest.getTimeoutMs() );
        requestQueue.add( jsObjRequest );
    }
}
