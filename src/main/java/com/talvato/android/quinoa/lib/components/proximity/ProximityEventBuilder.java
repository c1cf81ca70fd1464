/*
 * Builds a ProximityEventProducer from a config section after checking the "interval" key and the
 * device's proximity sensor. The checks run in a fixed order: the key must be present, its value
 * must be positive, and the sensor must be available. Each failed check throws instead of
 * returning null. On success, the producer is built with a fresh timestamp converter and interval
 * helper.
 */
package com.talvato.android.quinoa.lib.components.proximity;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

public class ProximityEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(final ConfigSection config, final AppContext appContext,
                                     final QuinoaContext quinoaContext) {
        // A null result counts as a missing key and falls through to the last else branch.
        Long interval = config.getLongValue("interval");
        if (interval != null) {
            if (interval > 0) {
                if (quinoaContext.getSensorHelper().getProximity().isAvailable()) {
                    // The configured value is narrowed to int and used twice: converted through
                    // TimeConstants.MICROSECOND into the rate passed as rateUs, and given
                    // unconverted to the TimeIntervalHelper that gates delivery in
                    // onSensorChanged.
                    int rate = (int) interval.longValue();
                    int proximityIntervalUs = (int) TimeConstants.MICROSECOND.numMs(rate);
                    TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(rate);
                    SensorTimestampConverter timestampConverter = new SensorTimestampConverter();

                    return new ProximityEventProducer(appContext, proximityIntervalUs,
                            timestampConverter, timeIntervalHelper);
                } else {
                    // Unsupported hardware raises UnableToBuildSensorProducerException, while the
                    // two configuration errors below raise plain RuntimeException.
                    throw new UnableToBuildSensorProducerException("Proximity sensor" +
                            " is not supported by the device");
                }
            } else {
                // Reached for zero or negative values, for example interval = 0.
                throw new RuntimeException("interval must be greater than zero");
            }
        } else {
            throw new RuntimeException("The config key interval must be present");
        }
    }
}
