package com.brivirel.ads.advertiser;

import com.brivirel.ads.AdsLog;
import com.brivirel.ads.OptimizerNetworkWrapper;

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
        // Setup is skipped whenever com.pubmatic.sdk.common.a_2.a() is non-null.
        if (com.pubmatic.sdk.common.a_2.a() != null) {
            return;
        }
        com.pubmatic.sdk.common.models.c config = new com.pubmatic.sdk.common.models.c();
        try {
            config.f(new URL(profileUrl));
        } catch (MalformedURLException e) {
            AdsLog.error("PubmaticWrapper", e.toString());
        }
        com.pubmatic.sdk.common.a_2.c(config);
        AdsLog.log("PubmaticWrapper", "Pubmatic initialized with url: " + profileUrl);
    }
}
