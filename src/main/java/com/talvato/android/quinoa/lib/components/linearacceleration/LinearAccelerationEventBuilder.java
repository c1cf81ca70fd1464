/*
 * Builds the linear acceleration producer from a config section. It reads and checks the
 * "intervalMs" value in milliseconds, then makes sure the device reports a linear acceleration
 * sensor. The producer gets the interval in microseconds for sensor registration and a millisecond
 * TimeIntervalHelper that drops events arriving faster than the interval.
 */
package com.talvato.android.quinoa.lib.components.linearacceleration;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

public class LinearAccelerationEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        Long intervalMs = configSection.getLongValue("intervalMs");

        // Checked before the comparison below, since unboxing a null Long there would throw a
        // NullPointerException without this message.
        if (intervalMs == null) {
            throw new RuntimeException("The config key intervalMs must be present.");
        }

        // Zero and negative values are rejected, so the rate and throttle built below are always
        // positive.
        if (intervalMs <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero.");
        }

        // Missing hardware gets its own exception type, separate from the RuntimeExceptions thrown
        // for bad config.
        if (!quinoaContext.getSensorHelper().getLinearAcceleration().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Linear Acceleration sensor is not supported by the device");
        }

        // The cast to int keeps only the low 32 bits, so intervalMs must fit in an int for the
        // value to carry over unchanged.
        int intervalInMillis = (int) intervalMs.longValue();
        // Used as the producer's rateUs for sensor registration; the millisecond value drives only
        // the throttle.
        int intervalInMicros = (int) TimeConstants.MICROSECOND.numMs(intervalInMillis);

        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(intervalInMillis);
        SensorTimestampConverter timestampConverter = new SensorTimestampConverter();

        return new LinearAccelerationEventProducer(appContext, intervalInMicros, timestampConverter,
                                                   timeIntervalHelper);
    }

}
