package com.talvato.android.quinoa.lib.components.rotationvector;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.BaseHighFrequencyEventItem;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * Event item containing Rotation Vector data
 */
public class RotationVectorEventItem extends BaseHighFrequencyEventItem {

    private final float xAxis;
    private final float yAxis;
    private final float zAxis;

    /**
     * Creates a new instance of {@link RotationVectorEventItem}
     * @param eventWrapper The wrapper containing the sensor event object received from the Rotation Vector sensor
     * @param eventTime The time at which the event occurred
     * @param correlationId The ID for correlating this event together with others
     * @param parentCorrelationId The ID for correlating this event with a parent event
     * @param visitId The visit ID for that user
     */
    public RotationVectorEventItem(SensorEventWrapper eventWrapper,
                               long eventTime,
                               String correlationId,
                               String parentCorrelationId,
                               long visitId) {
        super(SensorEventType.ROTATION_VECTOR,
                eventTime,
                correlationId,
                parentCorrelationId,
                visitId);

        // The values array must hold at least three entries or this throws
        // ArrayIndexOutOfBoundsException; entries past the third are dropped.
        float[] sensorValues = eventWrapper.getValues();

        xAxis = sensorValues[0];
        yAxis = sensorValues[1];
        zAxis = sensorValues[2];
    }

    @Override
    public void writeDetails(CsvWriter writer) {
        // Column order is fixed: x, y, z, event time, correlation ID, parent correlation ID.
        // Readers of the CSV depend on it. The visit ID is not written here.
        writer.write(xAxis);
        writer.write(yAxis);
        writer.write(zAxis);
        writer.write(getEventTime());
        writer.write(getCorrelationId());
        writer.write(getParentCorrelationId());
    }

    @Override
    public boolean equals(Object o) {
        boolean areEqual = false;

        if (this == o) {
            areEqual = true;
        } else if (o == null || getClass() != o.getClass()) {
            areEqual = false;
        } else {

            RotationVectorEventItem that = (RotationVectorEventItem) o;

            // Only the three axes are compared, so readings with equal values but different times
            // or IDs are equal. Float.compare treats NaN as equal to NaN and 0.0 as unequal to
            // -0.0.
            if (Float.compare(that.xAxis, xAxis) == 0 && Float.compare(that.yAxis, yAxis) == 0 && Float.compare(that.zAxis, zAxis) == 0) {
                areEqual = true;
            }
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        // Both zeros hash to 0. That stays consistent with equals, since unequal items may share a
        // hash.
        int result = (xAxis != +0.0f ? Float.floatToIntBits(xAxis) : 0);
        result = 31 * result + (yAxis != +0.0f ? Float.floatToIntBits(yAxis) : 0);
        result = 31 * result + (zAxis != +0.0f ? Float.floatToIntBits(zAxis) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RotationVectorEventItem{" +
                "xAxis=" + xAxis +
                ", yAxis=" + yAxis +
                ", zAxis=" + zAxis +
                "} " + super.toString();
    }
}
