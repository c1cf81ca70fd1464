// Stand-in for Verve's HyBid SDK (ad SDKs are not rebuilt): keeps the app token, test mode, location and consent.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static String appToken;
    private static boolean testMode;
    private static final LocationManager locationManager = new LocationManager();
    private static final UserDataManager userDataManager = new UserDataManager();

    /**
     * The application is ignored and only the token is kept, while the real initialize sets the
     * SDK up with that application.
     */
    public static void initialize(String token, Application application) {
        appToken = token;
    }

    public static void setAppToken(String token) {
        appToken = token;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    public static UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public static class LocationManager {
        private boolean updating;

        public void startLocationUpdates() {
            updating = true;
        }

        public void stopLocationUpdates() {
            updating = false;
        }
    }

    public static class UserDataManager {
        private Boolean consent;

        public void grantConsent() {
            consent = true;
        }

        public void denyConsent() {
            consent = false;
        }
    }
}
