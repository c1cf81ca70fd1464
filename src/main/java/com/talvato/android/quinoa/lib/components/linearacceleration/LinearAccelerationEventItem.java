/*
 * Holds one linear acceleration reading as a high-frequency event item and writes it as CSV
 * fields. The constructor copies the three axis values from a SensorEventWrapper, and the event
 * time and correlation IDs are held by BaseHighFrequencyEventItem. writeDetails emits the three
 * axes, then the event time, then the two correlation IDs, in that fixed order. equals and
 * hashCode look only at the three axes.
 */
package com.talvato.android.quinoa.lib.components.linearacceleration;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencyEventItem;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * Event wrapper for linear acceleration sensor events.
 */
public class LinearAccelerationEventItem extends BaseHighFrequencyEventItem {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public LinearAccelerationEventItem(SensorEventWrapper eventWrapper, long eventTime,
                                       String correlationId, String parentCorrelationId, long visitId) {
        // eventTime is a millisecond long here, where the light item uses a Date.
        super(SensorEventType.LINEAR_ACCELERATION, eventTime, correlationId, parentCorrelationId, visitId);

        // Requires at least three values; a shorter array throws ArrayIndexOutOfBoundsException.
        float[] values = eventWrapper.getValues();
        xAxis = values[0];
        yAxis = values[1];
        zAxis = values[2];
    }

    @Override
    public void writeDetails(CsvWriter writer) {
        // The column order is fixed as x, y, z, event time, correlation ID, parent correlation ID;
        // the visit ID is not written.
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
        // Unlike the light item, super.equals is not consulted, so two items with the same axes
        // but different times or IDs are equal.
        if (o == null || getClass() != o.getClass()) return false;

        LinearAccelerationEventItem that = (LinearAccelerationEventItem) o;

        if (Float.compare(that.xAxis, xAxis) != 0) return false;
        if (Float.compare(that.yAxis, yAxis) != 0) return false;
        return Float.compare(that.zAxis, zAxis) == 0;

    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0 because -0.0f != +0.0f is false; equals still tells them apart
        // through Float.compare, so this only costs a collision.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LinearAccelerationEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }

}
