/*
 * Provides a MaxRewardedAdListener whose callbacks all do nothing, so subclasses override only the
 * events they need. RewardedVideoLoader extends it and calls super first in each override, which
 * has no effect here.
 */
package com.applovin.rewarded

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

abstract class RewardedVideoManagerListener : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onRewardedVideoStarted(ad: MaxAd) {}

    override fun onRewardedVideoCompleted(ad: MaxAd) {}

    override fun onUserRewarded(ad: MaxAd, maxReward: MaxReward) {}
}
