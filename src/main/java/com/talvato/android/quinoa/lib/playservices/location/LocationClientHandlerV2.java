/*
 * Starts and stops fused location updates through one shared handler that routes requests over a
 * SenseGoogleApiClient bound to LocationServices.API. Each public start or stop call only wraps
 * its arguments in a LocationCallbackRequest and passes it to send. The fused-provider call
 * happens later in connected, which receives a GoogleApiClient with the request and branches on
 * its connect type. Updates go either to a PendingIntent built from an Intent through the stored
 * QuinoaContext, or to a LocationListener, and stop must be given the same target that start was
 * given.
 */
package com.talvato.android.quinoa.lib.playservices.location;

import android.app.PendingIntent;
import android.content.Intent;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClient;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiClientCallback;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;
import com.talvato.android.quinoa.lib.playservices.activity.ClientConnectType;

public class LocationClientHandlerV2 implements SenseGoogleApiClientCallback<LocationCallbackRequest>, LocationClientHandler {

    private static final Tracer TRACER = new Tracer("LocationClientHandlerV2");

    /**
     * Built lazily by getInstance and cleared only by reset.
     */
    private static LocationClientHandlerV2 instance = null;

    private final QuinoaContext quinoaContext;
    private final SenseGoogleApiClient<LocationCallbackRequest> senseGoogleApiClient;

    /**
     * The arguments are used only on the first call; later calls return the handler built from the
     * first context and factory.
     */
    public static LocationClientHandler getInstance(
            QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {

        if (instance == null) {
            synchronized (LocationClientHandlerV2.class) {
                if (instance == null) {
                    instance = new LocationClientHandlerV2(quinoaContext, senseGoogleApiFactory);
                }
            }
        }
        return instance;
    }

    /**
     * The client is obtained under the tag SenseLocationClientV2, and this handler is added as its
     * callback so requests sent from here can reach connected.
     */
    private LocationClientHandlerV2(QuinoaContext quinoaContext, SenseGoogleApiFactory senseGoogleApiFactory) {
        this.quinoaContext = quinoaContext;
        senseGoogleApiClient = senseGoogleApiFactory.getSenseGoogleApiClient(quinoaContext, "SenseLocationClientV2", LocationServices.API);
        senseGoogleApiClient.addCallback(this);
    }

    /**
     * Intent overload: the Intent is kept as is and becomes a PendingIntent only when connected
     * runs.
     */
    @Override
    public void startMonitoringLocation(LocationRequest locationRequest, Intent localIntent) {
        TRACER.trace("START monitoring requested, location request: " + locationRequest);
        senseGoogleApiClient.send(new LocationCallbackRequest(ClientConnectType.START, locationRequest, localIntent));
    }

    /**
     * Listener overload: here localIntent is the LocationListener that will receive updates.
     */
    @Override
    public void startMonitoringLocation(LocationRequest locationRequest, LocationListener localIntent) {
        TRACER.trace("START monitoring requested, location request: " + locationRequest);
        senseGoogleApiClient.send(new LocationCallbackRequest(ClientConnectType.START, locationRequest, localIntent));
    }

    /**
     * Stop carries a null LocationRequest because removal needs only the Intent, from which a
     * PendingIntent is rebuilt.
     */
    @Override
    public void stopMonitoringLocation(Intent localIntent) {
        TRACER.trace("STOP monitoring requested: " + localIntent);
        senseGoogleApiClient.send(new LocationCallbackRequest(ClientConnectType.STOP, null, localIntent));
    }

    @Override
    public void stopMonitoringLocation(LocationListener localIntent) {
        TRACER.trace("STOP monitoring requested: " + localIntent);
        senseGoogleApiClient.send(new LocationCallbackRequest(ClientConnectType.STOP, null, localIntent));
    }

    /**
     * Returns the context captured when the shared instance was first built, which is also the one
     * used to create PendingIntents.
     */
    @Override
    public QuinoaContext getContext() {
        return quinoaContext;
    }

    /**
     * START requests updates, STOP removes them, and any other connect type also takes the removal
     * path.
     */
    @Override
    public void connected(QuinoaContext quinoaContext, GoogleApiClient googleApiClient, LocationCallbackRequest request) {

        TRACER.trace("Connected: " + request.getConnectType());
        switch(request.getConnectType()) {
            case START:
                requestLocationUpdate(googleApiClient, request);
                break;
            case STOP:
                removeLocationUpdate(googleApiClient, request);
                break;
            default:
                TRACER.trace("ClientConnectType is unknown, shutting down just in case. ConnectType: " + request.getConnectType());
                removeLocationUpdate(googleApiClient, request);
                break;
        }
    }

    /**
     * The Intent path wins when both targets are set, though neither constructor sets both; when
     * neither is set the request is traced and no fused-provider call is made.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void requestLocationUpdate(GoogleApiClient googleApiClient, LocationCallbackRequest request) {
        TRACER.trace("Request location update: " + request);
        if (request.getIntentServiceHandler() != null) {
            // Request code 0 and the stored context are used again in removeLocationUpdate, so
            // removal builds its PendingIntent from the same arguments.
            PendingIntent mPendingIntent = quinoaContext.createPendingIntent(request.getIntentServiceHandler(), 0);
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            fusedLocationProviderApi.requestLocationUpdates(googleApiClient, request.getLocationRequest(), mPendingIntent);
        } else if (request.getLocationListener() != null) {
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            fusedLocationProviderApi.requestLocationUpdates(googleApiClient, request.getLocationRequest(), request.getLocationListener());
        }
    }

    /**
     * Mirrors requestLocationUpdate: rebuilds the PendingIntent from the Intent with the same
     * createPendingIntent arguments, or removes by listener; a request with neither does nothing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void removeLocationUpdate(GoogleApiClient googleApiClient, LocationCallbackRequest request) {
        TRACER.trace("Remove location update: " + request);
        if (request.getIntentServiceHandler() != null) {
            PendingIntent mPendingIntent = quinoaContext.createPendingIntent(request.getIntentServiceHandler(), 0);
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            fusedLocationProviderApi.removeLocationUpdates(googleApiClient, mPendingIntent);
        } else if (request.getLocationListener() != null) {
            FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
            fusedLocationProviderApi.removeLocationUpdates(googleApiClient, request.getLocationListener());
        }
    }

    /**
     * Clears the shared instance so the next getInstance call builds a new handler.
     */
    @VisibleForTesting
    static void reset() {
        instance = null;
    }
}
