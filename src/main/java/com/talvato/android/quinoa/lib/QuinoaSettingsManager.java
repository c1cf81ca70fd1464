/*
 * A process-wide singleton. The first get reads the endpoint from manifest meta-data and caches
 * it; setConfigurationEndpoint replaces the cached value, so a set before the first get means the
 * manifest is never read.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings. The configuration endpoint (the URL the config is downloaded from) is the
 * host app's manifest meta-data CONFIGURATION_ENDPOINT_KEY, unless set in code.
 */
public final class QuinoaSettingsManager {
    public static final String CONFIGURATION_ENDPOINT_KEY = "com.talvato.android.quinoa.lib.CONFIGURATION_ENDPOINT";
    private static final QuinoaSettingsManager INSTANCE = new QuinoaSettingsManager();

    private String configurationEndpoint;

    private QuinoaSettingsManager() {
    }

    public static QuinoaSettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null result is not kept as a value: while the meta-data or the context is missing, every
     * call reads again. Setting null also makes the next get reread the manifest.
     */
    public synchronized String getConfigurationEndpoint() {
        if (configurationEndpoint == null) {
            configurationEndpoint = readMetaData(CONFIGURATION_ENDPOINT_KEY);
        }
        return configurationEndpoint;
    }

    public synchronized void setConfigurationEndpoint(String endpoint) {
        configurationEndpoint = endpoint;
    }

    private static String readMetaData(String key) {
        // Before the SDK has an application context, this returns null and a later call can retry.
        Context context = Sense360Internal.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed for info.metaData to be filled. Looking up the app's own
            // package name should not throw, but if it does the result is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle or a missing key both give null.
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
