// Stand-in for the consent SDK's (OneTrust-style, package com.lansano.otpublishers.headless) OTCallback.
package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
    void onSuccess(OTResponse response);

    void onFailure(OTResponse response);
}
