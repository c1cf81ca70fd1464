package com.talvato.android.quinoa.lib.configuration;

/**
 * Told about each finished config download.
 */
public interface ConfigUpdateCallback {
    void statusChanged(ConfigUpdate update);
}
