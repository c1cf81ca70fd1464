/*
 * Builds a barometer event producer from a config section, following the same steps as the ambient
 * temperature builder but reading the key "interval" instead of "intervalMs". A missing or
 * non-positive value fails with a RuntimeException, and an unavailable barometer fails with
 * UnableToBuildSensorProducerException, checked in that order. The one millisecond interval sets
 * both the producer's registration rate, through TimeConstants.MICROSECOND, and the
 * TimeIntervalHelper throttle.
 */
package com.talvato.android.quinoa.lib.components.barometer;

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
 * A builder for barometer event producers.
 */
public class BarometerEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        Long intervalMilliseconds = configSection.getLongValue("interval");

        if (intervalMilliseconds == null) {
            throw new RuntimeException("The config key interval must be present");
        } else if (intervalMilliseconds <= 0) {
            throw new RuntimeException("interval must be greater than zero");
        } else if (!quinoaContext.getSensorHelper().getBarometer().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Barometer is not supported by the device");
        }

        // With an interval of 500, the value 500 goes to the TimeIntervalHelper unchanged, while
        // the converted figure becomes the producer's rateUs.
        int sensorInterval = (int) intervalMilliseconds.longValue();
        int sensorIntervalUs = (int) TimeConstants.MICROSECOND.numMs(sensorInterval);
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(sensorInterval);

        return new BarometerEventProducer(appContext, sensorIntervalUs, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
