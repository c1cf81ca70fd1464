package com.talvato.android.quinoa.lib.playservices.location;

import android.content.Intent;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Fused location updates, delivered to an intent (LocationIntentService) or a listener.
 */
public interface LocationClientHandler {
    void startMonitoringLocation(LocationRequest locationRequest, Intent localIntent);

    void startMonitoringLocation(LocationRequest locationRequest, LocationListener locationListener);

    void stopMonitoringLocation(Intent localIntent);

    void stopMonitoringLocation(LocationListener locationListener);

    QuinoaContext getContext();
}
