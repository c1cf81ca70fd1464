/*
 * Receives location updates delivered by Intent and passes each Location to every registered
 * LocationIntentServiceCallback. The callbacks live in a static list shared by all instances of
 * the service.
 */
package com.talvato.android.quinoa.lib.playservices.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.BaseIntentService;
import com.talvato.android.quinoa.lib.Tracer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class LocationIntentService extends BaseIntentService {

    private static final Tracer TRACER = new Tracer("LocationIntentService");
    /**
     * Copy-on-write, so handleIntent can iterate while callbacks are added or removed; each pass
     * sees the list as it stood when iteration began.
     */
    private static final List<LocationIntentServiceCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    public LocationIntentService() {
        super("LocationIntentService");
    }

    /**
     * Removing first keeps a callback in the list at most once, however often it is added.
     */
    public static synchronized void addCallback(LocationIntentServiceCallback object) {
        removeCallback(object);
        CALLBACKS.add(object);
    }

    public static synchronized void removeCallback(LocationIntentServiceCallback object) {
        CALLBACKS.remove(object);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        TRACER.trace("Got Update");
        Bundle extras = intent.getExtras();
        // Reads the Location stored under the fused provider's extra key; an intent without one
        // delivers nothing.
        Location location = (Location) extras.get("com.google.android.location.LOCATION");
        if (location != null) {
            for (LocationIntentServiceCallback callback : CALLBACKS) {
                callback.onLocationUpdate(location);
            }
        }
    }
}
