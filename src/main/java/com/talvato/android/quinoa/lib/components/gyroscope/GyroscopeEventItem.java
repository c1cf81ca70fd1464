/*
 * Holds one gyroscope reading as three float axes copied from a sensor event wrapper, tagged with
 * the GYROSCOPE event type, an event time and correlation and visit identifiers that are handed to
 * the parent class. writeDetails emits the axes followed by the time and the two correlation ids
 * as CSV fields, while equality and hashing look only at the three axes.
 */
package com.talvato.android.quinoa.lib.components.gyroscope;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencyEventItem;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

public class GyroscopeEventItem extends BaseHighFrequencyEventItem {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    public GyroscopeEventItem(SensorEventWrapper sensorEventWrapper, long eventTime, String correlationId, String parentCorrelationId, long visitId) {
        super(SensorEventType.GYROSCOPE, eventTime, correlationId, parentCorrelationId, visitId);
        // The values array must hold at least three elements, read as x, y and z from indexes 0 to
        // 2; a shorter array throws ArrayIndexOutOfBoundsException here.
        float[] tempEventValues = sensorEventWrapper.getValues();
        this.xAxis = tempEventValues[0];
        this.yAxis = tempEventValues[1];
        this.zAxis = tempEventValues[2];
    }

    @Override
    public void writeDetails(CsvWriter csvWriter) {
        // Column order is fixed as x, y, z, event time, correlation id, parent correlation id, so
        // reordering these calls changes the CSV layout.
        csvWriter.write(xAxis);
        csvWriter.write(yAxis);
        csvWriter.write(zAxis);
        csvWriter.write(getEventTime());
        csvWriter.write(getCorrelationId());
        csvWriter.write(getParentCorrelationId());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        GyroscopeEventItem that = (GyroscopeEventItem) object;

        return Float.compare(that.xAxis, xAxis) == 0
                && Float.compare(that.yAxis, yAxis) == 0
                && Float.compare(that.zAxis, zAxis) == 0;
    }

    @Override
    public int hashCode() {
        // Since -0.0f != +0.0f is false, a reading of -0.0f also hashes to 0, the same as +0.0f;
        // equals still tells the two apart through Float.compare, which the hash contract allows.
        int result = xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0;
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GyroscopeEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }
}
