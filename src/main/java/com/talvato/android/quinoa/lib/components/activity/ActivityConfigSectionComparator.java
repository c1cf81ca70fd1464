/*
 * Decides whether continuous activity recognition restarts, looking at heartbeatIntervalMs alone.
 */
package com.talvato.android.quinoa.lib.components.activity;

import com.talvato.android.quinoa.lib.components.ConfigSectionComparator;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Continuous activity recognition restarts when its heartbeat interval changes.
 */
public class ActivityConfigSectionComparator implements ConfigSectionComparator {
    @Override
    public boolean haveConfigValuesChanged(ConfigProvider configProvider, ConfigSection currentSection, ConfigSection newSection) {
        // A missing key reads as 0. Absent in both sections means no restart, while 0 against
        // 30000 means a restart; other keys are ignored.
        long current = configProvider.getConfigSectionValue(currentSection, "heartbeatIntervalMs", 0L);
        long updated = configProvider.getConfigSectionValue(newSection, "heartbeatIntervalMs", 0L);
        return current != updated;
    }
}
