/*
 * Adapts the HyBid SDK to the OptimizerNetworkWrapper interface, exposing initialization, test
 * mode, location reporting, app token and consent updates as methods. ecex is the generic entry
 * point: it reads a command name from args[0], routes to the matching method, and casts the
 * remaining arguments to the types that method expects.
 */
package com.brivirel.ads.advertiser;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;

import net.pubnative.lite.sdk.HyBid;

public class PubNativeWrapper implements OptimizerNetworkWrapper {

    public final void initialize(@NonNull Application application, @NonNull String appToken) {
        HyBid.initialize(appToken, application);
    }

    public final void enableTestMode() {
        HyBid.setTestMode(true);
    }

    public final void setLocationReporting(@NonNull boolean isEnabled) {
        if (isEnabled) {
            HyBid.getLocationManager().startLocationUpdates();
        } else {
            HyBid.getLocationManager().stopLocationUpdates();
        }
    }

    public final void setAppToken(@NonNull String token) {
        HyBid.setAppToken(token);
    }

    public final void updateConsent() {
        // Consent is pushed to HyBid only when GDPR applies; otherwise HyBid's user data manager
        // is left untouched.
        if(OptimizerConsentManager.gdprApplies()) {
            if (OptimizerConsentManager.canCollectInformation()) {
                HyBid.getUserDataManager().grantConsent();
            } else {
                HyBid.getUserDataManager().denyConsent();
            }
        }
    }

    @Override
    public void ecex(Object... args) {
        if(args != null && args.length > 0) {
            String name = (String) args[0];
            // Unknown command names fall through to the default and do nothing. A known command
            // with too few or wrongly typed arguments throws from the array access or the cast.
            // For setReportLocation, args[1] must be a non-null Boolean because it is unboxed into
            // the primitive parameter.
            switch(name) {
                case "init":
                    initialize((Application) args[1], (String) args[2]);
                    break;
                case "enableTestAds":
                    enableTestMode();
                    break;
                case "updateConsent":
                    updateConsent();
                    break;
                case "setReportLocation":
                    setLocationReporting((Boolean) args[1]);
                    break;
                case "setAppToken":
                    setAppToken((String) args[1]);
                    break;
                default:
                    break;
            }
        }
    }
}
