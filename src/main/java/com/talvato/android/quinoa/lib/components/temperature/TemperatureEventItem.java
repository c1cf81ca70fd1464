/*
 * Captures one temperature reading as an event. The first sensor value is stored as the air
 * temperature together with the reading's accuracy and sensor time. writeDetails emits them under
 * air_temperature_c, accuracy and sensor_time, alongside the correlation ids and visit id from the
 * base class. Equality and hashing extend the base class's with these three fields.
 */
package com.talvato.android.quinoa.lib.components.temperature;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

public class TemperatureEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("TemperatureEventItem");

    /**
     * Read from index 0 of the wrapper's values, so an empty value array makes the constructor
     * throw.
     */
    private final float airTemperatureInCelsius;
    private final int accuracy;
    private final long sensorTime;

    public TemperatureEventItem(SensorEventWrapper sensorEventWrapper,
                                Date eventTime,
                                String correlationId,
                                String parentCorrelationId,
                                long visitId) {
        // eventTime fills both base-class time arguments.
        super(eventTime, eventTime, SensorEventType.TEMPERATURE, correlationId, parentCorrelationId, visitId);

        this.airTemperatureInCelsius = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {

        // Any exception while writing is passed to the tracer and swallowed; nothing reaches the
        // caller.
        try {
            writer.beginObject()
                    .name("air_temperature_c").value(airTemperatureInCelsius)
                    .name("accuracy").value(accuracy)
                    .name("correlation_id").value(correlationId)
                    .name("parent_correlation_id").value(parentCorrelationId)
                    .name("visit_id").value(visitId)
                    .name("sensor_time").value(sensorTime)
                    .endObject();
        }
        catch (Exception ex) {
            TRACER.traceError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TemperatureEventItem that = (TemperatureEventItem) o;

        // Float.compare counts NaN as equal to NaN and treats 0.0 and -0.0 as different, which ==
        // would not.
        if (Float.compare(that.airTemperatureInCelsius, airTemperatureInCelsius) != 0) return false;
        if (accuracy != that.accuracy) return false;
        return sensorTime == that.sensorTime;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both zeros compare == to +0.0f and hash to 0; this is allowed, since equal objects still
        // get equal hashes.
        result = 31 * result + (airTemperatureInCelsius != +0.0f ? Float.floatToIntBits(airTemperatureInCelsius) : 0);
        result = 31 * result + accuracy;
        // XORs the high and low 32 bits, so 0x1_00000001 gives 0.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // The base class's toString is appended after the fields of this class.
        return "TemperatureEventItem{" +
                "airTemperatureInCelsius=" + airTemperatureInCelsius +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
