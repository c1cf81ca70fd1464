package com.brivirel.ads.advertiser;

import com.brivirel.ads.AppLogger;
import com.brivirel.ads.OptimizerNetworkWrapper;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class PubmaticWrapper implements OptimizerNetworkWrapper {

    @Override
    public void ecex(Object... params) {
        if (params != null && params.length > 0) {
            switch ((String) params[0]) {
                case "init":
                    // "init" expects the profile URL string at params[1].
                    initialize((String) params[1]);
                    break;
            }
        }
    }

    public final void initialize(String profileUrl) {
        // Setup is skipped whenever OpenWrapSDK.getApplicationInfo() is non-null.
        if (OpenWrapSDK.getApplicationInfo() != null) {
            return;
        }
        POBApplicationInfo config = new POBApplicationInfo();
        try {
            config.setStoreURL(new URL(profileUrl));
        } catch (MalformedURLException e) {
            AppLogger.e("PubmaticWrapper", e.toString());
        }
        OpenWrapSDK.setApplicationInfo(config);
        AppLogger.log("PubmaticWrapper", "Pubmatic initialized with url: " + profileUrl);
    }
}
