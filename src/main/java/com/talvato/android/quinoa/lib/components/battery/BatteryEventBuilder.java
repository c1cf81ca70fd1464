/*
 * Builds a BatteryEventProducer from either builder entry point; both overloads ignore the
 * configuration, the QuinoaContext and the ConfigProvider and use only the AppContext. Each call
 * returns a new producer, so building twice gives two independent producers, each with its own
 * callback list and, once started, its own receiver.
 */
package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ContinuousComponentBuilder;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public class BatteryEventBuilder implements ContinuousComponentBuilder, SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection config, AppContext appContext,
                                     QuinoaContext context) {
        return new BatteryEventProducer(appContext);
    }

    @Override
    public ContinuousEventProducer build(QuinoaContext context, AppContext appContext,
                                         ConfigProvider configProvider, ConfigSection config) {
        return new BatteryEventProducer(appContext);
    }
}
