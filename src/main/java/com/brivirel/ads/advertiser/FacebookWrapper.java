package com.brivirel.ads.advertiser;

import android.content.Context;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.brivirel.advertiserx.FacebookTestAdsHelper;
import com.facebook.ads.AdSettings;

public class FacebookWrapper implements OptimizerNetworkWrapper {
    @Override
    public void ecex(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "updateConsent":
                    applyDataProcessingOptions();
                    break;
                case "enableTestAds":
                    // "enableTestAds" requires a Context at params[1].
                    AdSettings.addTestDevice(FacebookTestAdsHelper.getTestDeviceHash((Context) params[1]));
                    break;
            }
        }
    }

    public final void applyDataProcessingOptions() {
        // With consent an empty option list is set; without it "LDU" is applied.
        if (OptimizerConsentManager.canCollectInformation()) {
            AdSettings.setDataProcessingOptions(new String[]{});
        } else {
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        }
    }
}
