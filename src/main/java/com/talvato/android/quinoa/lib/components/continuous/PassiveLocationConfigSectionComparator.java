/*
 * Restart check for continuous passive location, using two keys.
 */
package com.talvato.android.quinoa.lib.components.continuous;

import com.talvato.android.quinoa.lib.components.ConfigSectionComparator;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Continuous passive location restarts when its minimum time or distance between updates changes.
 */
public class PassiveLocationConfigSectionComparator implements ConfigSectionComparator {
    @Override
    public boolean haveConfigValuesChanged(ConfigProvider configProvider, ConfigSection currentSection, ConfigSection newSection) {
        // minTimeInterval is compared as a long, with 0 for a missing key. minDistanceInterval is
        // compared by its string form, so 50.0 in both sections gives "50.0" and "50.0" and
        // matches. A change in either key means a restart.
        return configProvider.getConfigSectionValue(currentSection, "minTimeInterval", 0L).longValue()
                != configProvider.getConfigSectionValue(newSection, "minTimeInterval", 0L).longValue()
                || !String.valueOf(currentSection.getFloatValue("minDistanceInterval"))
                .equals(String.valueOf(newSection.getFloatValue("minDistanceInterval")));
    }
}
