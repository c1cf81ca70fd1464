/*
 * Reports a battery config section as changed only when its heartbeatIntervalMs value differs
 * between the current and new section. A missing key reads as 0 on either side, so missing versus
 * an explicit 0 counts as unchanged, while 60000 to 30000 counts as changed; other keys are not
 * compared.
 */
package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.components.ConfigSectionComparator;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

public class BatteryInfoConfigSectionComparator implements ConfigSectionComparator {

    @Override
    public boolean haveConfigValuesChanged(ConfigProvider configProvider,
                                           ConfigSection currentSection,
                                           ConfigSection newSection) {
        long currentHeartbeatIntervalMs = configProvider
                .getConfigSectionValue(currentSection, "heartbeatIntervalMs", 0L);

        long newHeartbeatIntervalMs = configProvider
                .getConfigSectionValue(newSection, "heartbeatIntervalMs", 0L);

        return (newHeartbeatIntervalMs != currentHeartbeatIntervalMs);
    }
}
