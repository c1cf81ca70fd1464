package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;

/**
 * An event to record: its type, times, visit ids, and its details as a JSON object.
 */
public interface EventItem {
    void writeDetails(JsonWriter writer);

    Date getEventTime();

    Date getCaptureTime();

    SensorEventType getEventType();

    String getCorrelationId();

    String getParentCorrelationId();

    long getVisitId();
}
