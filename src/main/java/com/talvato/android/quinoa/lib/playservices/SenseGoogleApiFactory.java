/*
 * Central place for obtaining Play services helpers. It creates new SenseGoogleApiClient instances
 * and returns the activity, location, places and awareness handlers through their getInstance
 * methods. The activity, location and awareness handlers receive this factory as an argument,
 * while the places handler receives only the context.
 */
package com.talvato.android.quinoa.lib.playservices;

import com.google.android.gms.common.api.Api;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.playservices.activity.ActivityClientHandler;
import com.talvato.android.quinoa.lib.playservices.activity.ActivityClientHandlerV2;
import com.talvato.android.quinoa.lib.playservices.awareness.AwarenessApiHandler;
import com.talvato.android.quinoa.lib.playservices.location.LocationClientHandler;
import com.talvato.android.quinoa.lib.playservices.location.LocationClientHandlerV2;
import com.talvato.android.quinoa.lib.playservices.places.PlacesApiClient;
import com.talvato.android.quinoa.lib.playservices.places.PlacesClientHandler;

/**
 * Provides access to Google Play services Api classes
 */
public class SenseGoogleApiFactory {

    /**
     * Each call creates a new client backed by its own new HandlerThread, because create starts
     * one per call.
     */
    public <Request> SenseGoogleApiClient<Request> getSenseGoogleApiClient(QuinoaContext quinoaContext, String tag, Api... apis) {
        return SenseGoogleApiClient.create(quinoaContext, tag, apis);
    }

    public ActivityClientHandler getActivityClientHandler(QuinoaContext quinoaContext) {
        // The V2 activity and location classes are returned through the base handler types, so
        // callers only see the interface.
        return ActivityClientHandlerV2.getInstance(quinoaContext, this);
    }

    public LocationClientHandler getLocationClientHandler(QuinoaContext quinoaContext) {
        return LocationClientHandlerV2.getInstance(quinoaContext, this);
    }

    public PlacesClientHandler getPlacesClientHandler(QuinoaContext quinoaContext) {
        return PlacesApiClient.getInstance(quinoaContext);
    }

    public AwarenessApiHandler getAwarenessApiHandler(QuinoaContext quinoaContext) {
        return AwarenessApiHandler.getInstance(quinoaContext, this);
    }
}
