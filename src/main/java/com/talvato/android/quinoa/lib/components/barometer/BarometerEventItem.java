/*
 * Records one barometer reading (the wrapper's first value, its accuracy and its sensor time) and
 * serializes it as a JSON object with the correlation and visit identifiers from BaseEventItem.
 * Unlike the ambient temperature item, equals and hashCode add only pressure and accuracy to the
 * base class's fields. sensorTime therefore appears in the JSON and in toString but plays no part
 * in equality.
 */
package com.talvato.android.quinoa.lib.components.barometer;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

/**
 * Packages the barometer details as a JSON object, extending BaseEventItem
 */
public class BarometerEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("BarometerEventItem");

    private final float pressure;
    private final int accuracy;
    private final long sensorTime;

    public BarometerEventItem(SensorEventWrapper event,
                              Date startTime, String correlationId, String parentCorrelationId, long visitId) {
        super(startTime, startTime, SensorEventType.BAROMETER, correlationId, parentCorrelationId, visitId);

        // Needs at least one element in the wrapper's values array, or construction throws.
        this.pressure = event.getValues()[0];
        this.accuracy = event.getAccuracy();
        this.sensorTime = event.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {

        // Write failures are traced and swallowed, and the writer may be left partway through the
        // object.
        try {
            jsonWriter.beginObject()
                    .name("pressure").value(pressure)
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

        // instanceof rejects null and also accepts subclasses of BarometerEventItem.
        if(!(o instanceof  BarometerEventItem)) {
            return false;
        }

        if(!super.equals(o)) {
            return false;
        }

        BarometerEventItem that = (BarometerEventItem) o;

        // Two items with equal pressure and accuracy but different sensor times compare equal
        // here, provided the base class fields match.
        if (Float.compare(that.pressure, pressure) != 0) {
            return false;
        }

        return accuracy == that.accuracy;

    }

    @Override
    public int hashCode() {
        int codeResult = super.hashCode();
        // Both zeros hash to 0, since -0.0f == +0.0f makes the != test false. sensorTime is left
        // out, matching equals.
        codeResult = 31 * codeResult + (pressure != +0.0f ? Float.floatToIntBits(pressure) : 0);
        codeResult = 31 * codeResult + accuracy;
        return codeResult;
    }

    @Override
    public String toString() {
        return "BarometerEventItem{" +
                "pressure=" + pressure +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
