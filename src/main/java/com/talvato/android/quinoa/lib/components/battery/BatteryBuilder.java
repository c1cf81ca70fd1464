/*
 * Builds a battery-level producer by pairing a new BatteryLevelQueryableComponent with a
 * FixedIntervalComponentQuerier, through either of two builder entry points. The two overloads
 * differ only in where the interval comes from and how it is checked: one reads the interval key
 * straight from the section, the other reads heartbeatIntervalMs through the ConfigProvider.
 */
package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ContinuousComponentBuilder;
import com.talvato.android.quinoa.lib.components.ContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentQuerier;
import com.talvato.android.quinoa.lib.components.InvalidConfigurationException;
import com.talvato.android.quinoa.lib.components.SensorComponentBuilder;
import com.talvato.android.quinoa.lib.components.SensorComponentQueryable;
import com.talvato.android.quinoa.lib.components.SensorEventProducer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public class BatteryBuilder implements ContinuousComponentBuilder, SensorComponentBuilder {

    @Override
    public SensorEventProducer build(ConfigSection config, AppContext appContext,
                                     QuinoaContext context) {
        // A boxed Long is read so that an absent key, returned as null, can be told apart from a
        // present value.
        Long reportIntervalMs = config.getLongValue("interval");

        if (reportIntervalMs == null) {
            throw new RuntimeException("The config key interval must be present");
        }

        SensorComponentQueryable batteryLevelQueryable =
                new BatteryLevelQueryableComponent(appContext);
        return new FixedIntervalComponentQuerier(context, batteryLevelQueryable, reportIntervalMs);
    }

    @Override
    public ContinuousEventProducer build(QuinoaContext context, AppContext appContext,
                                         ConfigProvider configProvider, ConfigSection config) {
        // A missing key falls back to 0, which the check below rejects, so the key is in effect
        // required; for example 60000 passes and builds a querier with that interval, while 0 or
        // -5 throw.
        long heartbeatIntervalMs = configProvider
                .getConfigSectionValue(config, "heartbeatIntervalMs", 0L);

        if (heartbeatIntervalMs <= 0) {
            throw new InvalidConfigurationException("The value for config key "
                    + "heartbeatIntervalMs" + " is <= 0");
        }

        SensorComponentQueryable batteryLevelQueryable =
                new BatteryLevelQueryableComponent(appContext);
        return new FixedIntervalComponentQuerier(context, batteryLevelQueryable,
                heartbeatIntervalMs);
    }
}
