/*
 * Keeps the badge's state in one private SharedPreferences file: the last clicked config version,
 * the last shown config as JSON text, the last show time and the last config request time. It also
 * reads the app's first install time from the package manager. The single lazily created instance
 * takes its context from HelpMoreManger, so HelpMoreManger.init must run before the first
 * getInstance call. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.brivirel.helpmorelib.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brivirel.helpmorelib.HelpMoreManger;
import com.brivirel.helpmorelib.badge.ShowConfig;

/**
 * The badge's state in the preferences "com.brivirel.helpmorelib.settings". Times are epoch
 * milliseconds, 0 when never set.
 */
public class MainSettings {

    private static final String LAST_CLICKED_CONFIG_VERSION = "last_clicked_config_version";
    private static final String LAST_SHOWN_CONFIG = "last_shown_config";
    private static final String LAST_SHOW_TIME = "last_show_time";
    private static final String LAST_CONFIG_REQUEST_TIME = "last_config_request_time";

    private static MainSettings instance;

    /**
     * Synchronized so that two threads can't each build an instance. The context is read only on
     * the first call.
     */
    public static synchronized MainSettings getInstance() {
        if (instance == null) {
            instance = new MainSettings(HelpMoreManger.getContext());
        }
        return instance;
    }

    private final Context context;
    private final SharedPreferences prefs;

    private MainSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.brivirel.helpmorelib.settings", Context.MODE_PRIVATE);
    }

    public long getLastClickedConfigVersion() {
        return prefs.getLong(LAST_CLICKED_CONFIG_VERSION, 0);
    }

    public void setLastClickedConfigVersion(long version) {
        prefs.edit().putLong(LAST_CLICKED_CONFIG_VERSION, version).apply();
    }

    /**
     * The config the badge was last shown for, or null.
     */
    public ShowConfig getLastShownConfigVersion() {
        final String json = prefs.getString(LAST_SHOWN_CONFIG, null);
        return json == null ? null : ShowConfig.fromJSON(json);
    }

    /**
     * A null config (no config loaded yet) keeps the one stored.
     */
    public void setLastShownConfigVersion(ShowConfig config) {
        if (config != null) {
            prefs.edit().putString(LAST_SHOWN_CONFIG, config.toJSON().toString()).apply();
        }
    }

    public long getLastShowTime() {
        return prefs.getLong(LAST_SHOW_TIME, 0);
    }

    public void setLastShowTime(long time) {
        prefs.edit().putLong(LAST_SHOW_TIME, time).apply();
    }

    public long getLastConfigRequestTime() {
        return prefs.getLong(LAST_CONFIG_REQUEST_TIME, 0);
    }

    public void setLastConfigRequestTime(long time) {
        prefs.edit().putLong(LAST_CONFIG_REQUEST_TIME, time).apply();
    }

    /**
     * When the app was first installed, 0 if unknown.
     */
    public long getInstallTime() {
        try {
            // Asks about this app's own package. If that lookup fails with NameNotFoundException,
            // the result is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
