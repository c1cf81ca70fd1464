// Stand-in for Amazon APS's DTBAdRequest: answers at once, with a bid for the requested sizes once the SDK
// has an app key, with a failure before that.
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        if (!AdRegistration.isInitialized()) {
            callback.onFailure(new AdError(AdError.ErrorCode.NO_ERROR_CODE, "APS is not initialized"));
        } else if (sizes == null || sizes.isEmpty()) {
            callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No ad size set"));
        } else {
            callback.onSuccess(new DTBAdResponse(sizes));
        }
    }
}
