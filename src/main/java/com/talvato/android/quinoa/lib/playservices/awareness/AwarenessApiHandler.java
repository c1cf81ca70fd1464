/*
 * Fetches the headphone state from the Awareness snapshot API through one shared handler bound to
 * a SenseGoogleApiClient for Awareness.API. getHeadphoneState packs the caller's ResultCallback
 * and timeout into a SnapshotApiCallbackRequest and passes it to send. connected then receives a
 * GoogleApiClient with that request and issues the snapshot query, handing the eventual result to
 * the stored callback.
 */
package com.talvato.android.quinoa.lib.playservices.awareness;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.HeadphoneStateResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClient;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClientCallback;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;

import java.util.concurrent.TimeUnit;

public class AwarenessApiHandler implements SenseGoogleApiClientCallback<SnapshotApiCallbackRequest> {

    private static final Tracer TRACER = new Tracer("AwarenessApiHandler");

    /**
     * Created lazily by getInstance and cleared only by reset.
     */
    private static AwarenessApiHandler instance = null;

    private final SenseGoogleApiClient<SnapshotApiCallbackRequest> senseGoogleApiClient;

    /**
     * The arguments matter only on the first call; later calls return the existing handler
     * unchanged.
     */
    public static AwarenessApiHandler getInstance(
            QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {

        if (instance == null) {
            synchronized (AwarenessApiHandler.class) {
                if (instance == null) {
                    instance = new AwarenessApiHandler(quinoaContext, senseGoogleApiFactory);
                }
            }
        }
        return instance;
    }

    private AwarenessApiHandler(QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {
        senseGoogleApiClient = senseGoogleApiFactory.getSenseGoogleApiClient(quinoaContext, "AwarenessApiHandler", Awareness.API);
        senseGoogleApiClient.addCallback(this);
    }

    @Override
    public void connected(QuinoaContext quinoaContext, GoogleApiClient googleApiClient, SnapshotApiCallbackRequest request) {

        TRACER.trace("Connected: " + request.getSnapshotApiType());
        // HEADPHONE_STATE is the only case handled; a request of any other type is traced and
        // otherwise ignored, so its callback is never invoked.
        switch(request.getSnapshotApiType()) {
            case HEADPHONE_STATE:
                requestHeadphoneState(googleApiClient, request.getResultCallback(), request.getTimeoutMs());
                break;
        }
    }

    /**
     * Queries nothing itself. The callback runs only after connected receives this request and the
     * snapshot result arrives or the wait times out.
     */
    public void getHeadphoneState(ResultCallback<HeadphoneStateResult> headphoneStateResultCallback, long timeoutMs) {
        TRACER.trace("Requesting Headphone State: " + headphoneStateResultCallback);
        senseGoogleApiClient.send(new SnapshotApiCallbackRequest(SnapshotApiType.HEADPHONE_STATE, headphoneStateResultCallback, timeoutMs));
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void requestHeadphoneState(
            GoogleApiClient googleApiClient,
            ResultCallback<HeadphoneStateResult> resultResultCallback,
            long timeoutMs) {

        TRACER.trace("Request Headphone State: " + resultResultCallback);
        // The result arrives asynchronously, and setResultCallback bounds the wait to timeoutMs
        // read as milliseconds; for example, 3000 stops waiting after three seconds and the
        // callback sees the timeout.
        PendingResult<HeadphoneStateResult> headphoneStateResultPendingResult = Awareness.SnapshotApi.getHeadphoneState(googleApiClient);
        headphoneStateResultPendingResult.setResultCallback(resultResultCallback, timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the shared instance so the next getInstance call builds a new handler.
     */
    @VisibleForTesting
    static void reset() {
        instance = null;
    }
}
