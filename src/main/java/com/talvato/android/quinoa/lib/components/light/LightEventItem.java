/*
 * Holds one light reading as an event item built from a SensorEventWrapper and the app's
 * correlation data, and serializes it with Gson's JsonWriter. The constructor copies the first
 * sensor value, the accuracy and the sensor time. writeDetails emits these fields together with
 * the base class's correlation and visit fields as a single JSON object. equals and hashCode
 * combine the base class's fields with the three light-specific ones.
 */
package com.talvato.android.quinoa.lib.components.light;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

/**
 * Event wrapper for LIGHT sensor events.
 */
public class LightEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("LightEventItem");

    /**
     * Taken from values[0], which for the Android light sensor is the ambient light level in lux.
     */
    private final float illuminance;
    private final int accuracy;
    /**
     * Sensor timestamp in milliseconds, as converted by the wrapper's SensorTimestampConverter.
     */
    private final long sensorTime;

    public LightEventItem(SensorEventWrapper eventWrapper, Date eventTime, String correlationId,
                          String parentCorrelationId, long visitId) {
        // The same Date is passed as both of the base constructor's first two arguments.
        super(eventTime, eventTime, SensorEventType.LIGHT, correlationId, parentCorrelationId, visitId);
        // Requires a non-empty values array; an empty one throws ArrayIndexOutOfBoundsException
        // here.
        illuminance = eventWrapper.getValues()[0];
        accuracy = eventWrapper.getAccuracy();
        sensorTime = eventWrapper.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Any write failure is traced rather than rethrown, so the writer may be left with a
        // partly written object.
        try {
            writer.beginObject()
                    .name("illuminance").value(this.illuminance)
                    .name("accuracy").value(this.accuracy)
                    .name("correlation_id").value(this.correlationId)
                    .name("parent_correlation_id").value(this.parentCorrelationId)
                    .name("visit_id").value(this.visitId)
                    .name("sensor_time").value(this.sensorTime)
                    .endObject();
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Checking super.equals first makes two items with equal readings but different base
        // fields unequal.
        if (!super.equals(o)) return false;

        LightEventItem that = (LightEventItem) o;

        if (Float.compare(that.illuminance, illuminance) != 0) return false;
        if (accuracy != that.accuracy) return false;
        return sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both +0.0f and -0.0f compare equal to +0.0f, so both hash to 0; equals still tells them
        // apart through Float.compare, which only costs a hash collision.
        result = 31 * result + (illuminance != +0.0f ? Float.floatToIntBits(illuminance) : 0);
        result = 31 * result + accuracy;
        // Folds the 64-bit sensor time into 32 bits by XOR-ing its high half onto its low half,
        // the same approach Long.hashCode uses.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LightEventItem{" +
                "illuminance=" + illuminance +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }

}
