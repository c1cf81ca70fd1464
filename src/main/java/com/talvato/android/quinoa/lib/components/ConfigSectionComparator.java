package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Tells whether a new config section changes what a running component does, so it must restart.
 */
public interface ConfigSectionComparator {
    boolean haveConfigValuesChanged(ConfigProvider configProvider, ConfigSection currentSection, ConfigSection newSection);
}
