package com.talvato.android.quinoa.lib.components.location;

import android.location.Location;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;

import java.util.Date;

/**
 * A location fix as recorded: coordinates, accuracy, speed, altitude, provider and whether it was
 * coarsened for privacy. The event time is the fix's time.
 */
public class LocationEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("LocationEventItem");

    private final ObfuscatedLocation obfuscatedLocation;

    public LocationEventItem(Date captureTime, SensorEventType eventType, ObfuscatedLocation obfuscatedLocation,
                             String correlationId, String parentCorrelationId, long visitId) {
        // The capture time is when the SDK recorded the event. The event time is the fix's own
        // time, Location.getTime in epoch milliseconds, so an older fix keeps its own time and the
        // two can differ.
        super(captureTime, new Date(obfuscatedLocation.getLocation().getTime()), eventType, correlationId, parentCorrelationId, visitId);
        this.obfuscatedLocation = obfuscatedLocation;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        Location location = obfuscatedLocation.getLocation();
        try {
            writer.beginObject()
                    .name("latitude").value(location.getLatitude())
                    .name("longitude").value(location.getLongitude())
                    .name("accuracy").value(location.getAccuracy())
                    .name("speed").value(location.getSpeed())
                    .name("altitude").value(location.getAltitude())
                    .name("provider").value(location.getProvider())
                    .name("obfuscated").value(obfuscatedLocation.isObfuscated())
                    .name("correlation_id").value(getCorrelationId())
                    .name("parent_correlation_id").value(getParentCorrelationId())
                    .name("visit_id").value(getVisitId())
                    .endObject();
        } catch (Exception e) {
            // Failures while writing are traced and not rethrown.
            TRACER.traceError(e);
        }
    }
}
