/*
 * Decides whether a component's config section has changed by delegating to a comparator for that
 * component type. Each comparator is built on first use through the injected builder and cached in
 * a map keyed by type.
 */
package com.talvato.android.quinoa.lib.components;

import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

import java.util.HashMap;
import java.util.Map;

public class ContinuousConfigSectionComparator {

    private final Map<ContinuousComponentType, ConfigSectionComparator>
            comparators = new HashMap<>();

    private ConfigSectionComparatorBuilder builder;

    public ContinuousConfigSectionComparator(ConfigSectionComparatorBuilder builder) {
        this.builder = builder;
    }

    /**
     * Returns false when the type has no comparator, so unsupported types never count as changed.
     * Otherwise the cached comparator decides from the provider and both stored sections.
     */
    public boolean haveConfigValuesChanged(ContinuousComponentType componentType,
                                            ConfigProvider configProvider,
                                            ConfigSection oldStored,
                                            ConfigSection newStored) {
        ConfigSectionComparator configSectionComparator
                = getConfigSectionComparator(componentType);

        return configSectionComparator != null
                && configSectionComparator.haveConfigValuesChanged(configProvider,
                                                                   oldStored,
                                                                   newStored);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    ConfigSectionComparator getConfigSectionComparator(ContinuousComponentType componentType) {
        ConfigSectionComparator configSectionComparator = comparators.get(componentType);

        // Null results are not stored, so a type without a comparator asks the builder again, and
        // traces again, on every call.
        if (configSectionComparator == null) {
            configSectionComparator = builder.build(componentType);

            if (configSectionComparator != null) {
                comparators.put(componentType, configSectionComparator);
            }
        }

        return configSectionComparator;
    }

    /**
     * Exposes the live cache map itself, not a copy.
     */
    @VisibleForTesting
    Map<ContinuousComponentType, ConfigSectionComparator> getComparators() {
        return comparators;
    }
}
