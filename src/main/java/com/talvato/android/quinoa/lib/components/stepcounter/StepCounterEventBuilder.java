/*
 * Builds the step counter producer from a config section. It reads an optional positive intervalMs
 * and falls back to DEFAULT_INTERVAL when the key is absent. It refuses to build when the device
 * reports no step counter, then hands the interval to a TimeIntervalHelper that the producer uses
 * to throttle readings.
 */
package com.talvato.android.quinoa.lib.components.stepcounter;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

public class StepCounterEventBuilder implements SensorComponentBuilder {
    /**
     * Interval used when the config has no intervalMs key; package-visible so tests can compare
     * against it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final long DEFAULT_INTERVAL = TimeConstants.SECOND.numMs(10);

    @Override
    public SensorEventProducer build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        long timeInterval = DEFAULT_INTERVAL;

        Long intervalMs = configSection.getLongValue("intervalMs");
        if (intervalMs != null) {
            // An explicit value must be positive: 0 or -5 throw, while 5000 replaces the default.
            if (intervalMs <= 0) {
                throw new RuntimeException("intervalMs must be greater than zero");
            }
            timeInterval = intervalMs;
        }

        // Runs after the config check, so a bad interval is reported even on devices without the
        // sensor; a missing sensor raises a different exception type from the config errors.
        if (!quinoaContext.getSensorHelper().getStepCounter().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Step Counter sensor is not supported by the device");
        }

        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(timeInterval);

        return new StepCounterEventProducer(appContext, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
