/*
 * Turns a config section into an ambient temperature event producer. It reads "intervalMs",
 * rejects it when missing or not positive, and refuses to build when the device's ambient
 * temperature sensor reports itself unavailable. The one millisecond value is then used twice:
 * converted through TimeConstants.MICROSECOND into the rate the producer registers with, and
 * unchanged as the setting of the TimeIntervalHelper that throttles delivery.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/**
 * A builder for ambient temperature event producers.
 */
public class AmbientTemperatureEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        Long intervalMilliseconds = configSection.getLongValue("intervalMs");

        // The checks run in this order, so a missing or non-positive interval fails with a plain
        // RuntimeException before the sensor is queried at all; only an unavailable sensor gives
        // UnableToBuildSensorProducerException.
        if (intervalMilliseconds == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        } else if (intervalMilliseconds <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        } else if (!quinoaContext.getSensorHelper().getAmbientTemperature().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Ambient Temperature sensor is not supported by the device");
        }

        // One value, for example 1000, feeds both the registration rate and the
        // TimeIntervalHelper, so changing the config changes both together.
        int sensorInterval = (int) intervalMilliseconds.longValue();
        int sensorIntervalUs = (int) TimeConstants.MICROSECOND.numMs(sensorInterval);
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(sensorInterval);

        return new AmbientTemperatureEventProducer(appContext, sensorIntervalUs, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
