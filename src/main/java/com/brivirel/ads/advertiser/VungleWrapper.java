package com.brivirel.ads.advertiser;

import com.brivirel.ads.OptimizerNetworkWrapper;

public class VungleWrapper implements OptimizerNetworkWrapper {
    @Override
    public void ecex(Object... params) {
        if (params != null && params.length > 0) {
            // Only "updateConsent" is recognized and it has no effect; other commands are ignored
            // too.
            switch ((String) params[0]) {
                case "updateConsent":
                    // nothing to update for this network
                    break;
            }
        }
    }
}
