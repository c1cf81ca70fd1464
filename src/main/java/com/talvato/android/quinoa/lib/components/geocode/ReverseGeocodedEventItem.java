package com.talvato.android.quinoa.lib.components.geocode;

import android.location.Address;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;

/**
 * The address of a visit's best location.
 */
public class ReverseGeocodedEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("ReverseGeocodedEventItem");

    private final Address address;
    private final boolean locationObfuscated;

    public ReverseGeocodedEventItem(Date eventTime, String correlationId, String parentCorrelationId, long visitId,
                                    Address address, boolean locationObfuscated) {
        // The capture time and the event time are the same instant.
        super(eventTime, eventTime, SensorEventType.REVERSE_GEOCODED_LOCATION, correlationId, parentCorrelationId, visitId);
        this.address = address;
        this.locationObfuscated = locationObfuscated;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            StringBuilder lines = new StringBuilder();
            // Lines are joined with ", ", so "1 Main St" and "Springfield" give "1 Main St,
            // Springfield". When the address has no lines, the maximum index is -1, the loop does
            // not run and the string is empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
            }
            // JsonWriter writes a null string value as JSON null, so a missing part such as the
            // postal code appears as null.
            writer.beginObject()
                    .name("address").value(lines.toString())
                    .name("thoroughfare").value(address.getThoroughfare())
                    .name("locality").value(address.getLocality())
                    .name("postal_code").value(address.getPostalCode())
                    .name("admin_area").value(address.getAdminArea())
                    .name("country_code").value(address.getCountryCode())
                    .name("obfuscated").value(locationObfuscated)
                    .name("correlation_id").value(getCorrelationId())
                    .name("parent_correlation_id").value(getParentCorrelationId())
                    .name("visit_id").value(getVisitId())
                    .endObject();
        } catch (Exception e) {
            // Errors are traced instead of thrown, including the one a null address raises in the
            // loop.
            TRACER.traceError(e);
        }
    }
}
