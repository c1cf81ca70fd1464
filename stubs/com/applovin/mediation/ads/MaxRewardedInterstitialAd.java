// Stand-in for AppLovin MAX's MaxRewardedInterstitialAd: loads at once, shows a full-screen placeholder, rewards on close.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedInterstitialAd extends FullscreenAd {
    public MaxRewardedInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED_INTERSTITIAL, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }

    public Activity getActivity() {
        return (Activity) context;
    }
}
