package com.talvato.android.quinoa.lib.components.significantmotion;

import androidx.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;

/**
 * Event item containing Significant Motion sensor data
 */
public class SignificantMotionEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer(SignificantMotionEventItem.class.getSimpleName());

    private final long sensorTime;

    /**
     * Creates a new instance of {@link SignificantMotionEventItem}
     * @param sensorTime The time received from the sensor event object
     * @param eventTime The time at which the event occurred
     * @param correlationId The ID for correlating this event together with others
     * @param parentCorrelationId The ID for correlating this event with a parent event
     * @param visitId The visit ID for that user
     */
    public SignificantMotionEventItem(long sensorTime, Date eventTime, String correlationId, String parentCorrelationId, long visitId) {
        // The same Date fills both time arguments of the base constructor.
        super(eventTime, eventTime, SensorEventType.SIGNIFICANT_MOTION, correlationId, parentCorrelationId, visitId);
        this.sensorTime = sensorTime;
    }

    @Override
    public void writeDetails(JsonWriter writer) {

        try {
            // Field names are read by consumers of the JSON and must stay as written.
            writer.beginObject()
                    .name("correlation_id").value(correlationId)
                    .name("parent_correlation_id").value(parentCorrelationId)
                    .name("visit_id").value(visitId)
                    .name("sensor_time").value(sensorTime)
                    .endObject();
        } catch (Exception e) {
            // Write errors are traced and swallowed, so the caller gets no signal that the object
            // was incomplete.
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean areEqual = false;

        if (this == o) {
            areEqual = true;
        } else if (o == null || getClass() != o.getClass()) {
            areEqual = false;
        } else if (!super.equals(o)) {
            areEqual = false;
        } else {
            SignificantMotionEventItem that = (SignificantMotionEventItem) o;

            if (sensorTime != that.sensorTime) {
                areEqual = false;
            } else {
                areEqual = true;
            }
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit time into 32 bits by XOR of its halves. For example, 2^32 + 5 gives 1
        // XOR 5 = 4.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SignificantMotionEventItem{" +
                "sensorTime=" + sensorTime +
                "} " + super.toString();
    }

    @VisibleForTesting
    long getSensorTime() {
        return sensorTime;
    }
}
