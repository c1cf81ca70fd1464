package com.talvato.android.quinoa.lib.components;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * An interface for all sensor components to implement to build their sensor component instance
 */
public interface SensorComponentBuilder {

    /**
     * Build the sensor component from the ConfigSection
     * @param configSection The config section for the sensor
     * @param appContext The app context
     * @param quinoaContext The quinoa context
     * @return the sensor component, or null
     */
    @Nullable
    SensorEventProducer build(ConfigSection configSection,
                               AppContext appContext,
                               QuinoaContext quinoaContext);
}
