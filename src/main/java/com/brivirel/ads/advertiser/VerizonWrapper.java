/*
 * Adapts the VASAds SDK to the OptimizerNetworkWrapper interface, with ecex dispatching the
 * command name in args[0] to the logging, location or privacy-data methods. Consent state is read
 * from OptimizerConsentManager and translated into the nested map shape that VASAds.setPrivacyData
 * takes.
 */
package com.brivirel.ads.advertiser;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.verizon.ads.VASAds;

import java.util.HashMap;
import java.util.Map;

public class VerizonWrapper implements OptimizerNetworkWrapper {

    /** Enable Verizon logging */
    public void enableLogging(@NonNull boolean isEnable) {
        // Only raises the level to verbose; passing false leaves whatever level VASAds already
        // had.
        if(isEnable) {
            VASAds.setLogLevel(Log.VERBOSE);
        }
    }

    /** Enable reporting user location in Verizon. */
    public void setLocationEnabled(@NonNull boolean isEnabled) {
        try {
            // Any exception from the SDK call is swallowed, so the caller gets no sign that the
            // update failed.
            VASAds.setLocationEnabled(isEnabled);
        } catch (Exception ignored) {}
    }

    /** Update and report user consent to Verizon. */
    public void updatePrivacyData(@NonNull Context context) {
        // When GDPR does not apply, this map stays empty and is still sent. CCPA data is only
        // included inside the branch where GDPR applies and collection is allowed.
        Map<String, Object> privacyData = new HashMap<>();
        if(OptimizerConsentManager.gdprApplies()) {
            if(OptimizerConsentManager.canCollectInformation()) {
                Map<String, String> gdprMap = new HashMap<>();
                String consent = OptimizerConsentManager.gdprConsentString(context);
                // Empty consent strings are left out, so the consentMap sent can be empty rather
                // than holding an empty iab entry.
                if (!consent.isEmpty()) {
                    gdprMap.put("iab", consent);
                }
                Map<String, Map<String, String>> gdpr = new HashMap<>();
                gdpr.put("consentMap", gdprMap);

                Map<String, String> ccpaMap = new HashMap<>();
                consent = OptimizerConsentManager.ccpaConsentString(context);
                if (!consent.isEmpty()) {
                    ccpaMap.put("us_privacy", consent);
                }
                privacyData.put("gdpr", gdpr);
                privacyData.put("ccpa", ccpaMap);
            } else {
                privacyData.put("collectionMode", "DoNotCollect");
            }
        }
        VASAds.setPrivacyData(privacyData);
    }

    @Override
    public void ecex(Object... args) {
        if(args != null && args.length > 0) {
            String name = (String) args[0];

            switch (name) {
                case "setReportLocation":
                    setLocationEnabled((Boolean) args[1]);
                    break;
                case "updateConsent":
                    updatePrivacyData((Context) args[1]);
                    break;
                // Here enableTestAds expects a Boolean in args[1], and false has no effect because
                // enableLogging only acts on true.
                case "enableTestAds":
                    enableLogging((Boolean) args[1]);
                    break;
                default:
                    break;
            }
        }
    }
}
