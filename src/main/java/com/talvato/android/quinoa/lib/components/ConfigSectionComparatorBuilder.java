/*
 * Maps a continuous component type to a newly created comparator for its config section, or to
 * null when that type has none.
 */
package com.talvato.android.quinoa.lib.components;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.activity.ActivityConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.battery.BatteryInfoConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.continuous.PassiveLocationConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.location.FusedLocationConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.wifi.WifiConfigSectionComparator;

public class ConfigSectionComparatorBuilder {

    private static final Tracer TRACER = new Tracer("ConfigSectionComparatorBuilder");

    /**
     * Every call builds a new instance, with no reuse here. Five of the seven component types have
     * a comparator. A null type makes the enum switch throw NullPointerException before any case
     * is reached.
     */
    @Nullable
    public ConfigSectionComparator build(ContinuousComponentType componentType) {
        ConfigSectionComparator configSectionComparator = null;

        switch (componentType) {
            case PASSIVE_LOCATION:
                configSectionComparator = new PassiveLocationConfigSectionComparator();
                break;
            case BATTERY_INFO:
                configSectionComparator = new BatteryInfoConfigSectionComparator();
                break;
            case WIFI:
                configSectionComparator = new WifiConfigSectionComparator();
                break;
            case FUSED_LOCATION:
                configSectionComparator = new FusedLocationConfigSectionComparator();
                break;
            case ACTIVITY:
                configSectionComparator = new ActivityConfigSectionComparator();
                break;
            // SIGNIFICANT_MOTION and BATTERY_EVENT end up here, so for them callers get null after
            // a trace message and must handle that result.
            default:
                TRACER.trace("No config section comparator is defined for " + componentType);
                break;
        }

        return configSectionComparator;
    }
}
