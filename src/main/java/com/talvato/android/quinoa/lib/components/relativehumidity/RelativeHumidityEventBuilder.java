/*
 * Builds a RelativeHumidityEventProducer from a config section after checking the "intervalMs" key
 * and the device's relative humidity sensor. The checks run in a fixed order: key present, value
 * positive, sensor available. A failed check throws. Otherwise the producer gets a fresh timestamp
 * converter and a TimeIntervalHelper made from the same configured value.
 */
package com.talvato.android.quinoa.lib.components.relativehumidity;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildSensorProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

public class RelativeHumidityEventBuilder implements SensorComponentBuilder {

    @Override
    public SensorEventProducer build(final ConfigSection config, final AppContext appContext,
                                     final QuinoaContext quinoaContext) {
        // The key here is "intervalMs", not "interval" as in the proximity builder; a null result
        // falls through to the final else.
        Long interval = config.getLongValue("intervalMs");
        if (interval != null) {
            if (interval > 0) {
                if (quinoaContext.getSensorHelper().getRelativeHumidity().isAvailable()) {
                    // The value is narrowed to int and used twice: converted through
                    // TimeConstants.MICROSECOND into the rate passed as rateUs, and given as is to
                    // the TimeIntervalHelper that throttles delivery.
                    int rate = (int) interval.longValue();
                    int relativeHumidityIntervalUs = (int) TimeConstants.MICROSECOND.numMs(rate);
                    TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(rate);
                    SensorTimestampConverter timestampConverter = new SensorTimestampConverter();

                    return new RelativeHumidityEventProducer(appContext, relativeHumidityIntervalUs,
                            timestampConverter, timeIntervalHelper);
                } else {
                    // The unavailable-sensor case has its own exception type; the two
                    // configuration errors use plain RuntimeException.
                    throw new UnableToBuildSensorProducerException("Relative Humidity sensor" +
                            " is not supported by the device");
                }
            } else {
                // Reached for zero or negative values, for example intervalMs = -5.
                throw new RuntimeException("intervalMs must be greater than zero.");
            }
        } else {
            throw new RuntimeException("The config key intervalMs must be present.");
        }
    }
}
