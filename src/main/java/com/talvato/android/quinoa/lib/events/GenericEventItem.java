/*
 * Event item holding a string-to-string map plus optional correlation ids and a visit id, written
 * out as one JSON object. Constructors fill missing ids with empty strings and UNDEFINED_VISIT_ID,
 * and pass the creation time as both times to the base class. writeDetails writes every map entry,
 * then the ids, and leaves out the visit id when it is the sentinel. Equality and hash code extend
 * the base ones with the map.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.gson.GsonHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An event whose details are a map of string keys to string values.
 */
public class GenericEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer(GenericEventItem.class.getSimpleName());

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final long UNDEFINED_VISIT_ID = -100L;

    private Map<String, String> values;

    public GenericEventItem(Date createdTime, SensorEventType eventType, Map<String, String> values) {
        // Uses empty correlation ids and the sentinel visit id; the given map is stored by
        // reference, not copied.
        this(createdTime, eventType, "", "", UNDEFINED_VISIT_ID, values);
    }

    public GenericEventItem(Date createdTime, SensorEventType eventType, String correlationId, String parentCorrelationId, long visitId) {
        // Starts with a new mutable map, which callers can fill through the reference returned by
        // getValues.
        this(createdTime, eventType, correlationId, parentCorrelationId, visitId, new HashMap<String, String>());
    }

    public GenericEventItem(Date createdTime, SensorEventType eventType, String correlationId, String parentCorrelationId, long visitId, Map<String, String> values) {
        super(createdTime, createdTime, eventType, correlationId, parentCorrelationId, visitId);
        this.values = values;
    }

    public GenericEventItem(Date createdTime, SensorEventType eventType, String valueKey, String value) {
        // Builds a one-entry map; for example, key "state" and value "on" give {state=on}.
        super(createdTime, createdTime, eventType, "", "", UNDEFINED_VISIT_ID);
        this.values = new HashMap<>();
        this.values.put(valueKey, value);
    }

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public void writeDetails(JsonWriter out) {
        try {
            out.beginObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Map entries come first, in the map's iteration order, which for a HashMap is
                // unspecified.
                out.name(entry.getKey()).value(entry.getValue());
            }
            GsonHelper.writeIfPresent(out, "correlation_id", getCorrelationId());
            GsonHelper.writeIfPresent(out, "parent_correlation_id", getParentCorrelationId());
            // For example, visit id 42 is written, while -100 is left out.
            if (getVisitId() != UNDEFINED_VISIT_ID) {
                GsonHelper.writeIfPresent(out, "visit_id", getVisitId());
            }
            out.endObject();
        }
        catch (Exception ex) {
            // Errors are traced rather than rethrown, so the caller carries on with whatever was
            // written up to that point.
            TRACER.traceError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a
        // GenericEventItem.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GenericEventItem that = (GenericEventItem) o;
        // Null-safe: two items whose maps are both null count as equal on this field.
        return values != null ? values.equals(that.values) : that.values == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GenericEventItem{" +
                "values=" + values +
                "} " + super.toString();
    }
}
