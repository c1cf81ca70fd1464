package com.talvato.android.quinoa.lib.playservices.places;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * The places handler of this SDK version: it queries nothing (the Places API client is not part of
 * it), so place components build no producers.
 */
public final class PlacesApiClient implements PlacesClientHandler {
    private static PlacesApiClient instance;

    private PlacesApiClient() {
    }

    public static synchronized PlacesClientHandler getInstance(QuinoaContext quinoaContext) {
        if (instance == null) {
            instance = new PlacesApiClient();
        }
        return instance;
    }
}
