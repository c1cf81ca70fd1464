/*
 * Starts and stops activity-recognition updates through one shared handler that routes every
 * request over a SenseGoogleApiClient bound to the ActivityRecognition API.
 * startMonitoringActivity and stopMonitoringActivity only wrap their arguments in an
 * ActivityCallbackRequest and pass it to send. The Play services call itself happens in connected,
 * which receives a GoogleApiClient together with that request and chooses between requesting and
 * removing updates by its connect type. The PendingIntent carried in the request is what ties a
 * later stop to the earlier start.
 */
package com.talvato.android.quinoa.lib.playservices.activity;

import android.app.PendingIntent;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClient;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClientCallback;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;

public class ActivityClientHandlerV2 implements SenseGoogleApiClientCallback<ActivityCallbackRequest>, ActivityClientHandler {

    private static final Tracer TRACER = new Tracer("ActivityClientHandlerV2");
    private static final String ACTIVITY_PERMISSION = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";

    /**
     * Built lazily in getInstance and cleared only by reset; all callers share this one handler
     * and its client.
     */
    private static ActivityClientHandlerV2 instance = null;

    private final QuinoaContext quinoaContext;
    private final SenseGoogleApiClient<ActivityCallbackRequest> senseGoogleApiClient;

    /**
     * Creation is double-checked under the class lock. The arguments are used only on the first
     * call, so a later call with a different context or factory still gets the handler built from
     * the first ones.
     */
    public static ActivityClientHandler getInstance(QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {
        if (instance == null) {
            synchronized (ActivityClientHandlerV2.class) {
                if (instance == null) {
                    instance = new ActivityClientHandlerV2(quinoaContext, senseGoogleApiFactory);
                }
            }
        }
        return instance;
    }

    /**
     * The handler adds itself as the client's callback right after obtaining it, so requests sent
     * from this instance can reach connected.
     */
    private ActivityClientHandlerV2(QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {
        this.quinoaContext = quinoaContext;
        senseGoogleApiClient = senseGoogleApiFactory.getSenseGoogleApiClient(quinoaContext, "ActivityClientHandlerV2", ActivityRecognition.API);
        senseGoogleApiClient.addCallback(this);
    }

    /**
     * Only records the interval and PendingIntent in a request; nothing reaches Play services
     * until connected handles it.
     */
    @Override
    public void startMonitoringActivity(long detectionIntervalMs, PendingIntent pi) {
        TRACER.trace("START monitoring requested, detection interval: " + detectionIntervalMs + " with pending intent " + pi);
        senseGoogleApiClient.send(new ActivityCallbackRequest(detectionIntervalMs, pi));
    }

    /**
     * A stop needs only the PendingIntent that was used to start, because removal is looked up by
     * that PendingIntent.
     */
    @Override
    public void stopMonitoringActivity(PendingIntent pi) {
        TRACER.trace("STOP monitoring requested for pending intent " + pi);
        senseGoogleApiClient.send(new ActivityCallbackRequest(ClientConnectType.STOP, pi));
    }

    @Override
    @RequiresPermission(ACTIVITY_PERMISSION)
    public void connected(QuinoaContext quinoaContext, GoogleApiClient googleApiClient, ActivityCallbackRequest request) {
        TRACER.trace("Connected: " + request.getConnectType());
        switch (request.getConnectType()) {
            case START:
                requestActivityUpdates(googleApiClient, request);
                break;
            case STOP:
                removeActivityUpdates(googleApiClient, request);
                break;
            // Any other connect type takes the removal path, so an unrecognised request ends
            // updates for its PendingIntent rather than starting them.
            default:
                TRACER.trace("ClientConnectType is unknown, shutting down just in case. ConnectType: " + request.getConnectType());
                removeActivityUpdates(googleApiClient, request);
                break;
        }

    }

    /**
     * Passes the request's interval in milliseconds and its PendingIntent to
     * ActivityRecognitionApi; detected activities are then delivered through that PendingIntent.
     */
    @RequiresPermission(ACTIVITY_PERMISSION)
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void requestActivityUpdates(GoogleApiClient googleApiClient, ActivityCallbackRequest request) {
        TRACER.trace("Request activity update: " + request);
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                googleApiClient,
                request.getInterval(),
                request.getPendingIntent());
    }

    @RequiresPermission(ACTIVITY_PERMISSION)
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void removeActivityUpdates(GoogleApiClient googleApiClient, ActivityCallbackRequest request) {
        TRACER.trace("Remove activity update: " + request);
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                googleApiClient,
                request.getPendingIntent());
    }

    /**
     * Drops the shared instance so the next getInstance call builds a fresh handler from its own
     * arguments.
     */
    @VisibleForTesting
    static void reset() {
        instance = null;
    }

}
