package com.applovin.appopen

import com.brivirel.ads.AdsManager
import com.brivirel.ads.AppLogger
import com.brivirel.android.sessiontracker.SessionTracker

/**
 * Prepares the app open ad for [adUnit] with the application's top activity, if there is one.
 */
internal class AppOpenLoadCallback(
    private val adUnit: String
) : (Boolean?) -> Unit {

    /**
     * Acts only when [isNewSession] is true.
     */
    override fun invoke(isNewSession: Boolean?) {
        // A null value is treated like false, so nothing happens.
        if (isNewSession == true) {
            AppLogger.log(TAG, "Load ad. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized)
            val activity = SessionTracker.getInstance().topActivity
            if (activity != null) {
                // Creates or reuses the cached ad for this unit. With no top activity, the call is
                // skipped.
                OptimizedAppOpenAds.getAppOpenAd(adUnit, activity).loadAd()
            }
        }
    }

    companion object {
        /**
         * Logs under the same tag as OptimizedAppOpenAds.
         */
        private const val TAG = "OptimizedAppOpenAds"
    }
}
