/*
 * Captures one ambient temperature reading from a SensorEventWrapper when it is constructed: the
 * first value, the accuracy and the sensor time in milliseconds. It writes these, with the
 * correlation and visit identifiers held by BaseEventItem, as a single JSON object. Equality and
 * hashing extend the base class's with all three reading fields.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

/**
 * Packages the ambient temperature details as a JSON object, extending BaseEventItem.
 */
public class AmbientTemperatureEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("AmbientTemperatureEventItem");

    private final float airTemperatureInCelsius;
    private final int accuracy;
    private final long sensorTime;

    public AmbientTemperatureEventItem(SensorEventWrapper event, Date startTime, String correlationId, String parentCorrelationId, long visitId) {
        // The single startTime argument is passed for both of the base constructor's Date
        // parameters.
        super(startTime, startTime, SensorEventType.AMBIENT_TEMPERATURE, correlationId, parentCorrelationId, visitId);

        // Reads element 0 of the values array, so the wrapper must carry at least one value or
        // construction throws.
        this.airTemperatureInCelsius = event.getValues()[0];
        this.accuracy = event.getAccuracy();
        this.sensorTime = event.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        // Any failure while writing, including an IOException from the writer, is traced and
        // swallowed. The caller gets no signal, and the output may hold a partly written object.
        try {
            jsonWriter.beginObject()
                    .name("air_temperature_c").value(airTemperatureInCelsius)
                    .name("accuracy").value(accuracy)
                    .name("correlation_id").value(correlationId)
                    .name("parent_correlation_id").value(parentCorrelationId)
                    .name("visit_id").value(visitId)
                    .name("sensor_time").value(sensorTime)
                    .endObject();
        } catch (Exception ex) {
            TRACER.traceError(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        // The getClass comparison means an instance of a subclass never equals an
        // AmbientTemperatureEventItem. This differs from the instanceof test in
        // BarometerEventItem.
        if(o == null || getClass() != o.getClass()) {
            return false;
        }

        if(!super.equals(o)) {
            return false;
        }

        AmbientTemperatureEventItem that = (AmbientTemperatureEventItem) o;

        // Float.compare counts NaN as equal to NaN and +0.0 as different from -0.0.
        if (Float.compare(that.airTemperatureInCelsius, airTemperatureInCelsius) != 0) {
            return false;
        }
        if (accuracy != that.accuracy) {
            return false;
        }
        return sensorTime == that.sensorTime;

    }

    @Override
    public int hashCode() {
        int codeResult = super.hashCode();
        // The != test is false for both zeros because -0.0f == +0.0f, so either zero hashes to 0.
        // Other values hash by their bit pattern, which keeps hashCode consistent with equals.
        codeResult = 31 * codeResult + (airTemperatureInCelsius != +0.0f ? Float.floatToIntBits(airTemperatureInCelsius) : 0);
        codeResult = 31 * codeResult + accuracy;
        codeResult = 31 * codeResult + (int) (sensorTime ^ (sensorTime >>> 32));
        return codeResult;
    }

    @Override
    public String toString() {
        return "AmbientTemperatureEventItem{" +
                "airTemperatureInCelsius=" + airTemperatureInCelsius +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
