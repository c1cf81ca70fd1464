/*
 * Holds the x, y and z gravity readings from one sensor event and writes them as CSV fields,
 * followed by the event time and the correlation ids. Equality and hashing look only at the three
 * axis values.
 */
package com.talvato.android.quinoa.lib.components.gravity;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencyEventItem;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * Wrapper for Gravity event occurrences.
 */
public class GravityEventItem extends BaseHighFrequencyEventItem {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public GravityEventItem(SensorEventWrapper eventWrapper, long timestamp, String correlationId, String parentCorrelationId, long visitId) {
        super(SensorEventType.GRAVITY, timestamp, correlationId, parentCorrelationId, visitId);
        // The wrapper must supply at least three values; fewer throw
        // ArrayIndexOutOfBoundsException.
        float[] values = eventWrapper.getValues();
        xAxis = values[0];
        yAxis = values[1];
        zAxis = values[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter) {
        // The column order is fixed as x, y, z, event time, correlation id, parent correlation id;
        // the visit id is not written here.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(getCorrelationId());
        csvWriter.write(getParentCorrelationId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals a
        // GravityEventItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GravityEventItem that = (GravityEventItem) o;

        // Base fields such as the timestamp and correlation ids are ignored, so two readings with
        // equal axes compare equal.
        return Float.compare(that.xAxis, xAxis) == 0
                && Float.compare(that.yAxis, yAxis) == 0
                && Float.compare(that.zAxis, zAxis) == 0;
    }

    @Override
    public int hashCode() {
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GravityEventItem{"
                + "xAxis=" + xAxis
                + ", yAxis=" + yAxis
                + ", zAxis=" + zAxis
                + "} " + super.toString();
    }
}
