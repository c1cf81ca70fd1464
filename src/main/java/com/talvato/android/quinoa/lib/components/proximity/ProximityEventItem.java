/*
 * Holds one proximity reading and serializes it as a JSON object in writeDetails. The producer
 * creates one of these for each callback on each delivered sensor event. It passes the sensor's
 * maximum range next to the wrapped event, because the wrapper does not carry it. equals and
 * hashCode extend the base item's versions with the distance, range, accuracy and sensor time
 * fields.
 */
package com.talvato.android.quinoa.lib.components.proximity;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

public class ProximityEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("ProximityEventItem");

    /**
     * Distance comes from the wrapped event's first value; the other three fields are copied as
     * given.
     */
    private final float distance;
    private final float maximumRange;
    private final int accuracy;
    private final long sensorTime;

    public ProximityEventItem(SensorEventWrapper sensorEventWrapper, Date deliveryTime,
                              String correlationId, String parentCorrelationId, long visitId,
                              float maximumRange) {
        // The same deliveryTime fills both leading time arguments of the base item, and the event
        // type is fixed to PROXIMITY.
        super(deliveryTime, deliveryTime, SensorEventType.PROXIMITY, correlationId,
                parentCorrelationId, visitId);
        // The first sensor value is the measured distance
        this.distance = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
        this.maximumRange = maximumRange;
    }

    public float getMaximumRange() {
        return maximumRange;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Any exception, including an IOException from the writer, is traced and swallowed. A
        // failure partway through leaves a partly written object, and the caller is not told.
        try {
            writer.beginObject();
            writer.name("distance").value(distance);
            writer.name("maximum_range").value(maximumRange);
            writer.name("accuracy").value(accuracy);
            writer.name("correlation_id").value(correlationId);
            writer.name("parent_correlation_id").value(parentCorrelationId);
            writer.name("visit_id").value(visitId);
            writer.name("sensor_time").value(sensorTime);
            writer.endObject();
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ProximityEventItem that = (ProximityEventItem) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(that.distance, distance) != 0) {
            return false;
        }
        if (Float.compare(that.maximumRange, maximumRange) != 0) {
            return false;
        }
        if (accuracy != that.accuracy) {
            return false;
        }
        return sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // -0.0f compares == to +0.0f, so both map to 0 here; items that equals accepts still
        // always share a hash.
        result = 31 * result + (distance != +0.0f ? Float.floatToIntBits(distance) : 0);
        result = 31 * result + (maximumRange != +0.0f ? Float.floatToIntBits(maximumRange) : 0);
        result = 31 * result + accuracy;
        // Folds the 64-bit time into 32 bits by XORing its halves, for example 0x1_00000002 gives
        // 1 ^ 2 = 3.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ProximityEventItem{" +
                "distance=" + distance +
                ", maximumRange=" + maximumRange +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
