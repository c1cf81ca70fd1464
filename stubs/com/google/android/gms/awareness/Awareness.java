// Stand-in for Google Play services' Awareness API (play-services-awareness, which no registry
// serves): the API to add to a GoogleApiClient and its snapshot of the device's context. The client
// of this stand-in is local to the device and connects without Play services.
package com.google.android.gms.awareness;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class Awareness {
    private static final Api.ClientKey<AwarenessClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Awareness.API",
            new Api.AbstractClientBuilder<AwarenessClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AwarenessClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                   Api.ApiOptions.NoOptions options,
                                                   GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                   GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AwarenessClient(context);
                }
            }, CLIENT_KEY);

    public static final SnapshotApi SnapshotApi = new SnapshotApi(CLIENT_KEY);

    private Awareness() {
    }
}
