/*
 * Captures one accelerometer reading as an item holding the three axis values taken from a sensor
 * wrapper, with time and correlation data kept by the base class. writeDetails emits them as CSV
 * fields, and equality and hashing look only at the axis values.
 */
package com.talvato.android.quinoa.lib.components.accelerometer;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencyEventItem;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

public class AccelerometerEventItem extends BaseHighFrequencyEventItem {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    /**
     * Create an Accelerometer event
     * @param wrapper The underlying values
     * @param eventTimeMs The corresponding system time
     * @param correlationId The correlation ID
     * @param parentCorrelationId The parent correlation ID
     * @param visitId The visit ID
     */
    public AccelerometerEventItem(SensorEventWrapper wrapper, long eventTimeMs, String correlationId, String parentCorrelationId, long visitId) {
        super(SensorEventType.ACCELEROMETER, eventTimeMs, correlationId, parentCorrelationId, visitId);
        // The wrapper's array must hold at least three values, or indexing throws
        // ArrayIndexOutOfBoundsException; the floats are copied into primitive fields, so later
        // changes to the array do not reach this item.
        float[] sensorValues = wrapper.getValues();
        this.xAxis = sensorValues[0];
        this.yAxis = sensorValues[1];
        this.zAxis = sensorValues[2];
    }

    @Override
    public void writeDetails(CsvWriter writer) {
        // Field order is x, y, z, event time, correlation ID, parent correlation ID; the visit ID
        // is not written here.
        writer.write(xAxis);
        writer.write(yAxis);
        writer.write(zAxis);
        writer.write(getEventTime());
        writer.write(getCorrelationId());
        writer.write(getParentCorrelationId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccelerometerEventItem that = (AccelerometerEventItem) o;

        // Float.compare counts NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==.
        // Base-class fields are not compared, so two readings with the same axes at different
        // times are equal.
        if (Float.compare(that.xAxis, xAxis) != 0) return false;
        if (Float.compare(that.yAxis, yAxis) != 0) return false;
        return Float.compare(that.zAxis, zAxis) == 0;
    }

    @Override
    public int hashCode() {
        // -0.0f != +0.0f is false, so both zeros hash to 0; equal items still share a hash.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AccelerometerEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }

}
