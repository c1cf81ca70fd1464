/*
 * Snapshot of one sensor reading. It is built by createSensorEventWrapper, so later reuse of the
 * SensorEvent cannot change it.
 */
package com.talvato.android.quinoa.lib.components;

import android.hardware.SensorEvent;

/**
 * A copy of a sensor event's values, accuracy and time (as wall-clock milliseconds): the system
 * reuses SensorEvent objects.
 */
public class SensorEventWrapper {
    /**
     * getValues returns this same array, so a caller that writes to it changes the wrapper.
     */
    private final float[] values;
    private final int accuracy;
    private final long sensorTimeInMillis;

    SensorEventWrapper(float[] values, int accuracy, long sensorTimeInMillis) {
        this.values = values;
        this.accuracy = accuracy;
        this.sensorTimeInMillis = sensorTimeInMillis;
    }

    public static SensorEventWrapper createSensorEventWrapper(SensorEvent event, SensorTimestampConverter converter) {
        // The time is converted once, when the wrapper is made, because the converter's result
        // depends on the clocks at the moment of the call.
        return new SensorEventWrapper(event.values.clone(), event.accuracy,
                converter.convertNanosTimestampToMillis(event.timestamp));
    }

    public float[] getValues() {
        return values;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public long getSensorTimeInMillis() {
        return sensorTimeInMillis;
    }
}
