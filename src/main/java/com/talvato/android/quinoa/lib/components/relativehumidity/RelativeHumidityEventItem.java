/*
 * Holds one relative humidity reading and writes it as a JSON object in writeDetails. The producer
 * builds one item for each callback on each delivered sensor event, filling it from the wrapped
 * event and the AppContext ids. equals and hashCode extend the base item's versions with the
 * humidity, accuracy and sensor time fields.
 */
package com.talvato.android.quinoa.lib.components.relativehumidity;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

public class RelativeHumidityEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("RelativeHumidityEventItem");

    /**
     * Taken from the wrapped event's first value. Unlike ProximityEventItem, no maximum range is
     * stored or written.
     */
    private final float humidityPercent;
    private final int accuracy;
    private final long sensorTime;

    public RelativeHumidityEventItem(SensorEventWrapper sensorEventWrapper, Date deliveryTime,
                                     String correlationId, String parentCorrelationId,
                                     long visitId) {
        // Both leading time arguments of the base item get the same deliveryTime, and the type is
        // fixed to RELATIVE_HUMIDITY.
        super(deliveryTime, deliveryTime, SensorEventType.RELATIVE_HUMIDITY, correlationId,
                parentCorrelationId, visitId);
        // The values array must be non-empty, or this throws ArrayIndexOutOfBoundsException.
        this.humidityPercent = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Exceptions are traced and not rethrown, so a failed write can leave a partial object in
        // the writer.
        try {
            writer.beginObject();
            writer.name("humidity_percent").value(humidityPercent);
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

        RelativeHumidityEventItem that = (RelativeHumidityEventItem) o;

        // Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f apart.
        if (Float.compare(that.humidityPercent, humidityPercent) != 0) {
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
        // -0.0f == +0.0f is true, so both zeros contribute 0, and equal items always hash alike.
        result = 31 * result + (humidityPercent != +0.0f ? Float.floatToIntBits(humidityPercent) : 0);
        result = 31 * result + accuracy;
        // XOR of the upper and lower 32 bits, for example 0x2_00000003 gives 2 ^ 3 = 1.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "RelativeHumidityEventItem{" +
                "humidityPercent=" + humidityPercent +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
