/*
 * Builds the temperature producer from a config section. intervalMs is required and must be
 * positive, and the device must report a temperature sensor. The interval then sets both the
 * sensor rate stored in the producer and the TimeIntervalHelper that throttles its readings.
 */
package com.talvato.android.quinoa.lib.components.temperature;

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

public class TemperatureEventBuilder implements SensorComponentBuilder {
    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        long timeInterval;

        // Unlike the step counter builder there is no default: a missing key throws
        // RuntimeException, as does 0 or a negative value.
        Long intervalMs = configSection.getLongValue("intervalMs");
        if (intervalMs != null) {
            timeInterval = intervalMs;
        } else {
            throw new RuntimeException("The config key intervalMs must be present");
        }

        if (timeInterval <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // Checked after the interval, so config errors are raised even on devices lacking the
        // sensor; a missing sensor raises its own exception type.
        if (!sensorHelper.getTemperature().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Temperature sensor is not supported by the device");
        }

        // Narrowed to int once, so the rate and the helper are both built from the same int value.
        int interval = (int) timeInterval;
        // Computed once here; the producer stores it and reuses it on every start.
        int rateUs = (int) TimeConstants.MICROSECOND.numMs(interval);
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(interval);
        return new TemperatureEventProducer(appContext, rateUs, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
