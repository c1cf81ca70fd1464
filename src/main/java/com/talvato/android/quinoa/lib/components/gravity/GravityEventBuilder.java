/*
 * Builds a gravity event producer from a config section. It requires a positive "intervalMs" and
 * an available gravity sensor. That one interval sets both the rate passed to the sensor
 * registration and the TimeIntervalHelper that gates delivered events.
 */
package com.talvato.android.quinoa.lib.components.gravity;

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
 * A gravity event builder builds event producers from a context
 */
public class GravityEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection sectionData, AppContext appContext, QuinoaContext quinoaContext) {
        // There is no default here: a missing value throws, and so do zero and negative values.
        Long intervalMs = sectionData.getLongValue("intervalMs");
        if (intervalMs == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        } else if (intervalMs <= 0L) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // Availability is checked before any producer is created, so an unsupported device gets
        // UnableToBuildSensorProducerException.
        if (!sensorHelper.getGravity().isAvailable()) {
            throw new UnableToBuildSensorProducerException("Gravity sensor is not supported by the device");
        }

        int intervalMsInt = intervalMs.intValue();
        // The interval goes through TimeConstants.MICROSECOND.numMs and is cast to int, and the
        // result is the rate the producer registers with.
        int rateUs = (int) TimeConstants.MICROSECOND.numMs(intervalMsInt);
        TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(intervalMsInt);
        return new GravityEventProducer(appContext, rateUs, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
