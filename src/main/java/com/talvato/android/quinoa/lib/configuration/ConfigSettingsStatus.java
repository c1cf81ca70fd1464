/*
 * Whether a config download succeeded or failed.
 */
package com.talvato.android.quinoa.lib.configuration;

public enum ConfigSettingsStatus {
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILURE
}
