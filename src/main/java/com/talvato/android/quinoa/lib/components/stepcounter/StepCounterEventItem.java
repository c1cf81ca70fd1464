/*
 * Captures one step counter reading as an event. The first sensor value, the accuracy and the
 * sensor time are copied from the wrapper at construction. writeDetails emits them as a JSON
 * object together with the correlation ids and visit id held by the base class. Equality and
 * hashing extend the base class's with these three fields.
 */
package com.talvato.android.quinoa.lib.components.stepcounter;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;

import java.util.Date;

public class StepCounterEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("StepCounterEventItem");

    /**
     * Taken from index 0 of the wrapper's values, so an empty value array makes the constructor
     * throw.
     */
    private final float steps;
    private final int accuracy;
    private final long sensorTime;

    public StepCounterEventItem(SensorEventWrapper sensorEventWrapper,
                                Date eventTime,
                                String correlationId,
                                String parentCorrelationId,
                                long visitId) {
        // The same eventTime fills both base-class time arguments.
        super(eventTime, eventTime, SensorEventType.STEP_COUNTER, correlationId, parentCorrelationId, visitId);

        this.steps = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Any exception raised while writing is passed to the tracer and not rethrown, so callers
        // see no exception.
        try {
            writer.beginObject()
                    .name("steps").value(steps)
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

        StepCounterEventItem that = (StepCounterEventItem) o;

        // Float.compare rather than == so that NaN matches NaN and 0.0 differs from -0.0.
        if (Float.compare(that.steps, steps) != 0) return false;
        if (accuracy != that.accuracy) return false;
        return sensorTime == that.sensorTime;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both +0.0f and -0.0f compare == to +0.0f and so hash to 0; this stays consistent with
        // equals, since objects that equals tells apart may still share a hash.
        result = 31 * result + (steps != +0.0f ? Float.floatToIntBits(steps) : 0);
        result = 31 * result + accuracy;
        // Folds the high 32 bits into the low 32, so sensorTime 0x1_00000001 hashes as 1 ^ 1 = 0.
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // The base class's toString is appended after the fields of this class.
        return "StepCounterEventItem{" +
                "steps=" + steps +
                ", accuracy=" + accuracy +
                ", sensorTime=" + sensorTime +
                "} " + super.toString();
    }
}
