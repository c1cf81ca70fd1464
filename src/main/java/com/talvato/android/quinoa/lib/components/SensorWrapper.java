package com.talvato.android.quinoa.lib.components;

import android.hardware.Sensor;

/**
 * A device sensor, or none when the device lacks it.
 */
public class SensorWrapper {
    private final Sensor sensor;

    public SensorWrapper(Sensor sensor) {
        this.sensor = sensor;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public boolean isAvailable() {
        return sensor != null;
    }
}
