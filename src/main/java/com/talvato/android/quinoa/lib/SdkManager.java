package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;

/**
 * The SDK's own state, kept in the default (multi-process) preferences: started, remotely active,
 * permanently stopped (user opt-out), debug mode and whether survey notifications may show.
 */
public class SdkManager {
    static final String SDK_STARTED_KEY = "sdk_started";
    static final String SDK_ACTIVE_KEY = "sdk_active";
    static final String PERMANENTLY_STOPPED_KEY = "sdk_permanently_stopped";
    static final String DEBUG_MODE_KEY = "sdk_debug_mode";
    static final String SHOW_SURVEY_NOTIFICATIONS_KEY = "show_survey_notifications";

    private final SharedPreferences preferences;

    public SdkManager(QuinoaContext quinoaContext) {
        preferences = quinoaContext.getDefaultSharedPreferences();
    }

    public boolean isSdkStarted() {
        return preferences.getBoolean(SDK_STARTED_KEY, false);
    }

    public void setSdkStarted(boolean started) {
        preferences.edit().putBoolean(SDK_STARTED_KEY, started).commit();
    }

    /**
     * Active unless the server said otherwise.
     */
    public boolean isSdkActive() {
        return preferences.getBoolean(SDK_ACTIVE_KEY, true);
    }

    /**
     * A null value (the server sent none) leaves the stored state as it is.
     */
    public void setSdkActive(Boolean active) {
        if (active != null) {
            preferences.edit().putBoolean(SDK_ACTIVE_KEY, active).commit();
        }
    }

    public boolean isPermanentlyStopped() {
        return preferences.getBoolean(PERMANENTLY_STOPPED_KEY, false);
    }

    public void setPermanentlyStopped(boolean permanentlyStopped) {
        preferences.edit().putBoolean(PERMANENTLY_STOPPED_KEY, permanentlyStopped).commit();
    }

    public boolean isInDebugMode() {
        return preferences.getBoolean(DEBUG_MODE_KEY, false);
    }

    public void setInDebugMode(boolean debugMode) {
        preferences.edit().putBoolean(DEBUG_MODE_KEY, debugMode).commit();
    }

    public boolean canShowSurveyNotifications() {
        return preferences.getBoolean(SHOW_SURVEY_NOTIFICATIONS_KEY, true);
    }

    public void setShowSurveyNotifications(boolean show) {
        preferences.edit().putBoolean(SHOW_SURVEY_NOTIFICATIONS_KEY, show).commit();
    }
}
