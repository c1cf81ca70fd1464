// Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit; loads at once, shows a full-screen
// placeholder and rewards the user when it is closed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public static synchronized void updateActivity(Activity activity) {
        for (MaxRewardedAd ad : instances.values()) {
            ad.context = activity;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }
}
