/*
 * Builds the light sensor producer from a config section. It reads and checks the "interval" value
 * in milliseconds, then makes sure the device has a light sensor. It hands LightEventProducer a
 * microsecond rate for sensor registration and a millisecond TimeIntervalHelper that thins out the
 * delivered events.
 */
package com.talvato.android.quinoa.lib.components.light;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

public class LightEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        Long interval = configSection.getLongValue("interval");

        // The null check has to come before the comparison below, because unboxing a null Long in
        // "interval <= 0" would throw a NullPointerException instead of this message.
        if (interval == null) {
            throw new RuntimeException("The config key interval must be present");
        }

        if (interval <= 0) {
            throw new RuntimeException("interval must be greater than zero");
        }

        // Availability is checked only after the config is valid, so a bad config fails with a
        // RuntimeException even on a device without the sensor.
        if (!quinoaContext.getSensorHelper().getLight().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Light sensor is not supported by the device");
        }

        // The narrowing cast keeps only the low 32 bits, so the configured interval is expected to
        // fit in an int.
        int intervalInMillis = (int) interval.longValue();
        // This value becomes the producer's rateUs and is passed to sensor registration; the
        // millisecond value goes to the helper instead.
        int intervalInMicros = (int) TimeConstants.MICROSECOND.numMs(intervalInMillis);

        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(intervalInMillis);
        SensorTimestampConverter timestampConverter = new SensorTimestampConverter();

        return new LightEventProducer(appContext, intervalInMicros, timestampConverter, timeIntervalHelper);
    }

}
