/*
 * Builds a rotation vector event producer from a config section. It requires a positive
 * `intervalMs` value and a rotation vector sensor on the device, and fails otherwise. The same
 * interval is used twice: converted to microseconds as the sensor sampling rate, and kept in
 * milliseconds for the helper that throttles emitted events.
 */
package com.talvato.android.quinoa.lib.components.rotationvector;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/**
 * Builder for RotationVector sensor producer
 */
public class RotationVectorEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection config, AppContext appContext, QuinoaContext context) {
        // get required config values for creating the producer
        Long intervalMs = config.getLongValue("intervalMs");

        // A missing key is rejected before the range check, so the unboxing below cannot throw a
        // NullPointerException.
        if (intervalMs == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        }

        // Zero or a negative value would give a meaningless sampling rate and throttle interval,
        // so the build fails here.
        if (intervalMs <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }

        // check that the device supports the sensor type the producer uses
        SensorHelper sensorHelper = context.getSensorHelper();
        // The availability check runs before anything is created, so an unsupported device gets
        // the specific UnableToBuildSensorProducerException rather than a failure later at start.
        if (!sensorHelper.getRotationVector().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Rotation Vector sensor is not supported by the device");
        }

        // get interval in microseconds
        int intervalUs = (int) TimeConstants.MICROSECOND.numMs(intervalMs.intValue());

        // The helper takes milliseconds, while the producer's rate above takes microseconds; for
        // 200 ms the rate would be 200000 µs and the helper would be given 200.
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(intervalMs.intValue());

        // Each built producer gets its own timestamp converter and interval helper, so throttling
        // state is never shared between producers.
        return new RotationVectorEventProducer(appContext, intervalUs, new SensorTimestampConverter(), timeIntervalHelper);
    }

}
