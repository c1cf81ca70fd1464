package com.talvato.android.quinoa.lib.playservices.location;

import android.location.Location;

/**
 * Gets each location LocationIntentService receives.
 */
public interface LocationIntentServiceCallback {
    void onLocationUpdate(Location location);
}
