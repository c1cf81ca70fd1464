package com.talvato.android.quinoa.lib.playservices;

import com.google.android.gms.common.api.GoogleApiClient;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Runs a queued request once SenseGoogleApiClient's GoogleApiClient is connected.
 */
public interface SenseGoogleApiClientCallback<Request> {
    void connected(QuinoaContext quinoaContext, GoogleApiClient googleApiClient, Request request);
}
