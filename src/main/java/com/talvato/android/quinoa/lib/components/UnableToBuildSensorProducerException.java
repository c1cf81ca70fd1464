package com.talvato.android.quinoa.lib.components;

/**
 * A component can't run here: the device lacks the sensor, a permission or a library is missing.
 */
public class UnableToBuildSensorProducerException extends RuntimeException {
    public UnableToBuildSensorProducerException(String message) {
        super(message);
    }
}
