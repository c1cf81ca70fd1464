package com.dalnelin.engine.configuration.v6_1_0;

/**
 * Thrift struct of the engine configuration with no fields in this version.
 */
public class IosPollingSettings extends FieldlessStruct {
    static {
        register(IosPollingSettings.class);
    }

    public IosPollingSettings() {
    }

    public IosPollingSettings(IosPollingSettings other) {
    }

    @Override
    public IosPollingSettings deepCopy() {
        return new IosPollingSettings(this);
    }
}
