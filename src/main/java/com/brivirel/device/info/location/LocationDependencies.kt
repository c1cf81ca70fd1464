/*
 * Holds a fused location client that is built from the application context on first access, plus a
 * NoOpMarker that is created eagerly.
 */
package com.brivirel.device.info.location

import com.brivirel.android.AppContext
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

internal class LocationDependencies {
    val fusedClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(AppContext.requireApplication())
    }
    val marker: NoOpMarker = NoOpMarker()
}
