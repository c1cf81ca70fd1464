package com.brivirel.myclockfree.data;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's A/B-tested features: the tip cards, each switched on by a remote flag. At each session
 * start the active remote values are copied into the app settings, where CardManager reads them
 * (AppSettings.isFlagSet); a flag the remote config does not hold keeps its stored value.
 */
public final class ABTestUnit {
    private static final ABTestUnit instance = new ABTestUnit();
    private static final String[] FLAGS = {"card_nightstand", "card_sleeptimer", "card_gentleprealarm"};

    public static ABTestUnit getInstance() {
        return instance;
    }

    public void onSessionStart() {
        final AppSettings settings = App.getAppSettingsOrNull();
        if (settings == null) {
            return;
        }
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        for (String flag : FLAGS) {
            if (!remoteConfig.getString(flag).isEmpty()) {
                settings.setBooleanPref(flag, remoteConfig.getBoolean(flag));
            }
        }
    }
}
