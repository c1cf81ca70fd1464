package com.brivirel.myclockfree.remote;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Applies a changed remote app_configuration: the new value is stored in the app settings.
 */
public final class RemoteConfigUpdater {

    public static void apply() {
        final AppSettings settings = App.getAppSettingsOrNull();
        if (settings != null) {
            settings.setStringPref("app_configuration", FirebaseRemoteConfig.getInstance().getString("app_configuration"));
        }
    }
}
