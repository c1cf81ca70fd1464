package com.mopub.rewarded

import com.brivirel.ads.AdOptimizer
import com.brivirel.ads.AdsLogger
import com.mopub.mobileads.MoPubRewardedAdListener
import com.mopub.mobileads.MoPubRewardedAds
import io.reactivex.disposables.CompositeDisposable

object OptimizedMoPubRewardedVideos {

    /**
     * Kept as var so it can be swapped after dispose. A disposed CompositeDisposable disposes
     * anything added to it right away.
     */
    private var pendingRequests = CompositeDisposable()

    private fun loadRewardedAd(adUnitId: String, initialized: Boolean) {
        AdsLogger.debug(TAG, "Load ad. Optimizer initialized: %b", AdOptimizer.getInstance().isInitialized())
        MoPubRewardedAds.loadRewardedAd(adUnitId)
    }

    @JvmStatic
    fun hasRewardedVideo(adUnitId: String): Boolean {
        return MoPubRewardedAds.hasRewardedAd(adUnitId)
    }

    /**
     * Wait for optimizer initialization, then load rewarded ad.
     */
    @JvmStatic
    fun loadRewardedVideo(adUnitId: String) {
        AdsLogger.debug(TAG, "Request load ad. Optimizer initialized: %b", AdOptimizer.getInstance().isInitialized())
        // Each call adds one subscription. The load runs on each emission, and the subscription
        // stays held until the listener is cleared.
        pendingRequests.add(
            AdOptimizer.getInstance().observeInitialization().subscribe { initialized: Boolean ->
                loadRewardedAd(
                    adUnitId,
                    initialized
                )
            })
    }

    /**
     * Set delegate to listen to Rewarded Ads events.
     *
     * @param listener [MoPubRewardedAdListener] to set as delegate.
     */
    @JvmStatic
    fun setRewardedVideoListener(listener: MoPubRewardedAdListener?) {
        MoPubRewardedAds.setRewardedAdListener(listener)
        // Clearing the listener drops pending waits for initialization, so no queued load fires
        // after that.
        if (listener == null) {
            pendingRequests.dispose()
            pendingRequests = CompositeDisposable()
        }
    }

    /**
     * Display the Rewarded Ad.
     *
     * @param adUnitId An AdUnit Id subscribed to the Ad to be displayed.
     */
    @JvmStatic
    fun showRewardedVideo(adUnitId: String?) {
        MoPubRewardedAds.showRewardedAd(adUnitId)
    }

    private const val TAG = "OptimizedMoPubRewardedVideos"
}
