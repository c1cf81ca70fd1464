/*
 * An event that carries only its type and its creation time. The string fields are empty, the
 * visit id is the undefined one, and the details serialize as an empty JSON object.
 */
package com.talvato.android.quinoa.lib.visit;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.events.GenericEventItem;

import java.util.Date;

/**
 * A visit detector step for the general log (Wi-Fi waits, reconnects, visits), with no details.
 */
public class VisitEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("VisitEventItem");

    public VisitEventItem(SensorEventType eventType) {
        // Both dates are set to the moment of construction.
        super(new Date(), new Date(), eventType, "", "", GenericEventItem.UNDEFINED_VISIT_ID);
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            // Writes {}; a writer error is logged rather than thrown.
            writer.beginObject().endObject();
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }
}
