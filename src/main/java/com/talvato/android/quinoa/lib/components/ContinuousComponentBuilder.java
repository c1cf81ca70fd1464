/*
 * Contract for the factory's continuous builders: from the two contexts, the config provider and
 * the component's own section, return a producer that is ready to be started.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Builds a continuous-collection producer from its config section.
 */
public interface ContinuousComponentBuilder {
    ContinuousEventProducer build(QuinoaContext quinoaContext, AppContext appContext,
                                  ConfigProvider configProvider, ConfigSection configSection);
}
