// Stand-in for AppLovin's AppLovinSdkSettings: the settings the project sets.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean locationCollectionEnabled = true;

    public boolean isLocationCollectionEnabled() {
        return locationCollectionEnabled;
    }

    public void setLocationCollectionEnabled(boolean enabled) {
        locationCollectionEnabled = enabled;
    }
}
