// Stand-in for the consent SDK's event listener: banner shown, consent changed, all SDK views dismissed.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public abstract class OTEventListener {
    public void onShowBanner(OTUIDisplayReason reason) {
    }

    public void onConsentChanged() {
    }

    public void allSDKViewsDismissed(String interactionType) {
    }
}
