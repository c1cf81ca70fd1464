/*
 * Visit event holding the host app's demographic data. It is written as one flat JSON object: the
 * data's serialized fields first, then the correlation and visit fields.
 */
package com.talvato.android.quinoa.lib.components.demographic;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

import java.util.Date;
import java.util.Map;

/**
 * The host app's demographic data attached to a visit.
 */
public class DemographicEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("DemographicEventItem");

    private final DemographicData demographicData;

    /**
     * The event time is used as both the capture time and the event time.
     */
    public DemographicEventItem(Date eventTime, String correlationId, String parentCorrelationId, long visitId,
                                DemographicData demographicData) {
        super(eventTime, eventTime, SensorEventType.DEMOGRAPHIC_EVENT, correlationId, parentCorrelationId, visitId);
        this.demographicData = demographicData;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            // Serializing the data to JSON and parsing it back into a map turns whatever fields
            // DemographicData has into key-value pairs, without this class naming any of them.
            Map<String, Object> values = GlobalGson.INSTANCE.fromJson(GlobalGson.INSTANCE.toJson(demographicData),
                    GlobalGson.MAP_STRING_TO_OBJECT_TYPE);
            writer.beginObject();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Each value is written in its String.valueOf form, so numbers and booleans appear
                // in the output as JSON strings.
                writer.name(entry.getKey()).value(String.valueOf(entry.getValue()));
            }
            writer.name("correlation_id").value(getCorrelationId())
                    .name("parent_correlation_id").value(getParentCorrelationId())
                    .name("visit_id").value(getVisitId())
                    .endObject();
        } catch (Exception e) {
            // Any failure while serializing or writing is traced and not rethrown, so the caller
            // sees no exception.
            TRACER.traceError(e);
        }
    }
}
