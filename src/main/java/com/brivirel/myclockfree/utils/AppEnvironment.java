package com.brivirel.myclockfree.utils;

import com.brivirel.myclockfree.App;

/**
 * Whether this process is the app's own one (not a separate ":remote" service process); the
 * default alarms are created only there.
 */
public final class AppEnvironment {
    private static AppEnvironment instance;
    private final boolean enabled;

    private AppEnvironment() {
        String process = android.app.Application.getProcessName();
        enabled = process == null || process.equals(App.getAppContextOrNull().getPackageName());
    }

    public static AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
