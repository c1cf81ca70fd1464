/*
 * Serializes access to a Google Play services client on its own looper thread. Requests passed to
 * send are queued. The first request builds and connects a GoogleApiClient, and once it is
 * connected every queued request is handed, in order, to every registered callback. Connection
 * callbacks are turned into handler messages, so queue draining, reconnects and teardown run
 * through handleMessage. After each processing pass a cleanup message is scheduled two minutes
 * out, which disconnects the client and drops leftovers unless new work cancels it first.
 */
package com.talvato.android.quinoa.lib.playservices;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.events.GenericEventItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages connection to Google Play services
 *
 * @param <Request> type of the Google Play services requests
 */
public class SenseGoogleApiClient<Request> extends Handler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Control message codes. Request messages are sent with what left at 0, so none of these codes
     * may be 0, or requests would be mistaken for control messages.
     */
    static final int MSG_ON_CONNECTED
            = 1001;
    static final int MSG_RECONNECT
            = 1002;
    static final int MSG_ON_CONNECTION_FAILED
            = 1003;
    static final int MSG_CLEANUP
            = 2000;
    /**
     * Reconnect runs 1 second after a suspension. Cleanup runs 2 minutes after the most recent
     * processing or reconnect pass.
     */
    static final long RECONNECT_TIMEOUT_MS = TimeConstants.SECOND.numMs(1);
    static final long CLEANUP_TIMEOUT_MS = TimeConstants.MINUTE.numMs(2);

    /**
     * FIFO queue of requests waiting for a connected client. It is drained from the front, and
     * logError reads from the back.
     */
    private final Deque<Request> pendingRequests = new ArrayDeque<>();
    /**
     * Every request is delivered to each of these callbacks in the order they were added.
     */
    private final List<SenseGoogleApiClientCallback<Request>> callbacks = new ArrayList<>();
    private final QuinoaContext quinoaContext;
    private final Api[] apis;
    private GoogleApiClient googleApiClient;
    private final Tracer tracer;

    private SenseGoogleApiClient(QuinoaContext quinoaContext, HandlerThread handlerThread, String tag, Api... apis) {
        super(handlerThread.getLooper());
        this.quinoaContext = quinoaContext;
        this.apis = apis;
        tracer = new Tracer("SenseGoogleApiClient " + tag);
    }

    /**
     * Each call starts a new HandlerThread named after the tag, and that thread backs the returned
     * handler. An empty apis array is rejected. Any exception is traced and rethrown as a
     * RuntimeException that carries only the exception's toString text.
     */
    protected static <Request> SenseGoogleApiClient<Request> create(@NonNull QuinoaContext context,
                                                                   String tag,
                                                                   Api... apis) {
        try {
            if(apis.length == 0) {
                throw new IllegalArgumentException("APIs must not be empty");
            }
            HandlerThread handlerThread = new HandlerThread(tag);
            handlerThread.start();
            return new SenseGoogleApiClient<>(context, handlerThread, tag, apis);
        } catch (Exception e) {
            new Tracer("SenseGoogleApiClient").traceError(e);
            throw new RuntimeException(e.toString());
        }
    }

    @Override
    public void handleMessage(Message inputMessage){
        switch (inputMessage.what) {
            case MSG_ON_CONNECTED:
                processOnConnected();
                break;
            case MSG_RECONNECT:
                processReconnect();
                break;
            case MSG_ON_CONNECTION_FAILED:
                processOnConnectionFailed();
                break;
            case MSG_CLEANUP:
                tracer.trace("Processing cleanup");
                cleanup(true);
                break;
            default:
                // Messages posted by send have what 0 and land here as requests.
                processMessage(inputMessage);
                break;
        }
    }

    // region ConnectionCallback

    @Override
    public void onConnected(Bundle bundle) {
        tracer.trace("GoogleApiClient onConnected");
        // Processing is moved to the handler thread through a message rather than done directly in
        // the callback.
        sendEmptyMessage(MSG_ON_CONNECTED);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        tracer.trace("GoogleApiClient: Connection suspended. cause: " + cause);
        // Logs the suspension and schedules a reconnect
        Map<String, String> attributes = new HashMap<>();
        attributes.put("cause", String.valueOf(cause));
        logError(SensorEventType.GOOGLE_CLIENT_CONNECTION_SUSPENDED, attributes);
        // A delayed message is used instead of reconnecting inside the callback, which gives the
        // service a 1 second pause first.
        sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_TIMEOUT_MS);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        tracer.trace("GoogleApiClient: Connection failed. ConnectionResult: " + connectionResult.toString());
        Map<String, String> attributes = new HashMap<>();
        attributes.put("error_message", connectionResult.getErrorMessage());
        logError(SensorEventType.GOOGLE_CLIENT_CONNECTION_FAILED, attributes);
        // The pending idle cleanup is cancelled because the failure message that follows performs
        // a full cleanup, clearing the queue, on its own.
        removeMessages(MSG_CLEANUP);
        sendEmptyMessage(MSG_ON_CONNECTION_FAILED);
    }

    // endregion

    public void send(Request request) {
        // A fresh Message has what = 0, which routes it to processMessage.
        Message message = new Message();
        message.obj = request;
        sendMessage(message);
    }

    public void addCallback(SenseGoogleApiClientCallback<Request> callback) {
        callbacks.add(callback);
    }

    private void processMessage(Message message) {
        try {
            Request request = (Request) message.obj;
            tracer.trace("Adding request to pending: " + request);
            // The request is queued before the client's state is checked, so whichever path runs
            // next (immediate processing, a later onConnected, or a new connect) will find it.
            pendingRequests.add(request);

            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    tracer.trace("GoogleApiClient is connected. Processing...");
                    // The queue is drained right here, so any MSG_ON_CONNECTED still queued is
                    // dropped instead of running a second, empty pass.
                    removeMessages(MSG_ON_CONNECTED);
                    processOnConnected();
                    return;
                } else if (googleApiClient.isConnecting()) {
                    tracer.trace("GoogleApiClient is connecting. Waiting for onConnect...");
                    return;
                }
                // A client that is neither connected nor connecting is torn down, but the queue is
                // kept (false) so this request survives into the new client.
                cleanup(false);
            }
            // Stale reconnect, cleanup and failure messages belong to the old client. If they
            // stayed queued, they could tear down the client built below.
            removeMessages(MSG_RECONNECT);
            removeMessages(MSG_CLEANUP);
            removeMessages(MSG_ON_CONNECTION_FAILED);
            tracer.trace("Building and connecting GoogleApiClient");
            googleApiClient = quinoaContext.buildGoogleApiClient(apis);
            // Callbacks are registered before connect so that an immediate onConnected or
            // onConnectionFailed is not missed.
            googleApiClient.registerConnectionCallbacks(this);
            googleApiClient.registerConnectionFailedListener(this);
            googleApiClient.connect();
        } catch (Exception e) {
            tracer.traceError(e);
            // Any failure while building or connecting drops all queued requests, including the
            // one just added.
            cleanup(true);
        }
    }

    private void processOnConnected() {
        try {
            removeMessages(MSG_RECONNECT);
            removeMessages(MSG_CLEANUP);
            tracer.trace("Processing GoogleApiClient onConnected");
            tracer.trace("Requests to be processed: " + pendingRequests.size());
            // If a callback throws, draining stops. The request that was already polled is lost,
            // and the rest stay queued for the next pass.
            while (!pendingRequests.isEmpty()) {
                Request request = pendingRequests.pollFirst();
                tracer.trace("Processing: " + request);
                for (SenseGoogleApiClientCallback<Request> callback : callbacks) {
                    callback.connected(quinoaContext, googleApiClient, request);
                }
            }
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            // This runs even after an error, so the two minute idle timer restarts on every pass,
            // and the connection is kept for reuse until it fires.
            sendEmptyMessageDelayed(MSG_CLEANUP, CLEANUP_TIMEOUT_MS);
        }
    }

    private void processReconnect() {
        try {
            tracer.trace("Processing reconnect from GoogleApiClient onConnectionSuspended");
            if (googleApiClient != null) {
                tracer.trace("Trying to reconnect...");
                // When no client exists, nothing reconnects, but cleanup is still scheduled.
                googleApiClient.reconnect();
            }
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            sendEmptyMessageDelayed(MSG_CLEANUP, CLEANUP_TIMEOUT_MS);
        }
    }

    private void processOnConnectionFailed() {
        tracer.trace("Processing GoogleApiClient onConnectionFailed");
        cleanup(true);
    }

    /**
     * A value of false keeps the queued requests for a replacement client, and true discards them.
     * googleApiClient is nulled in finally, so the next request always builds a fresh client even
     * if disconnect throws.
     */
    private void cleanup(boolean clearPendingRequests) {
        try {
            tracer.trace("Cleaning up");
            int size = pendingRequests.size();
            if (size > 0) {
                tracer.traceWarning("Unprocessed requests: " + size);
            }
            if (googleApiClient != null) {
                // Listeners are removed before disconnecting so that callbacks from the old client
                // no longer reach this handler.
                googleApiClient.unregisterConnectionCallbacks(this);
                googleApiClient.unregisterConnectionFailedListener(this);
                if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                    tracer.trace("Disconnecting GoogleApiClient");
                    googleApiClient.disconnect();
                }
            }
        } catch (Exception e) {
            tracer.traceError(e);
        } finally {
            if (clearPendingRequests) {
                pendingRequests.clear();
            }
            googleApiClient = null;
        }
    }

    private void logError(SensorEventType SensorEventType, Map<String,String> attributes) {
        try {
            // asked_by holds the toString of the newest queued request. It is left out when the
            // queue is empty or that text is empty.
            Request lastItem = pendingRequests.peekLast();
            String askedBy = lastItem != null ? lastItem.toString() : "";
            if (!TextUtils.isEmpty(askedBy)) {
                attributes.put("asked_by", askedBy);
            }
            getGeneralEventLogger().log(new GenericEventItem(new Date(), SensorEventType, attributes), false);
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    // region GettersForTestability

    /**
     * Gets access to the General Event Logger
     */
    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    @VisibleForTesting
    Deque<Request> getPendingRequests(){
        return pendingRequests;
    }

    @VisibleForTesting
    void setGoogleApiClient(GoogleApiClient googleApiClient){
        this.googleApiClient = googleApiClient;
    }

    @VisibleForTesting
    GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    // endregion
}
