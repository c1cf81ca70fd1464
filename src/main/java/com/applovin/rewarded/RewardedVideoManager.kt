/*
 * Serves as the app-wide entry point for the rewarded ad unit whose key comes from AdsManager's
 * rewarded config. The object's init block creates a RewardedVideoLoader and adds it to the
 * fan-out listener. initializeRewardedVideo later hands that listener to the ad on the main
 * thread, after which callbacks reach the loader and any added listeners. Each call works on the
 * session tracker's top activity and returns early when there is none. hasVideo reports false
 * until setup succeeds, and setup starts a load whenever no ad is ready.
 */
package com.applovin.rewarded

import android.app.Activity
import android.os.Looper
import androidx.annotation.MainThread
import com.brivirel.ads.AdsManager
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.analytics.AdEventJsonFactory
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

object RewardedVideoManager {
    const val TAG = "RewardedVideoManager"

    /**
     * Assigned in the init block, which the non-null assertions in loadRewardedVideo and
     * updateConfig rely on.
     */
    private var loader: RewardedVideoLoader? = null
    private var isInitialized = false
    private val listener = MaxRewardedAdListenerExt()
    /**
     * Read once, on first access to the object. A null key blocks setup, hasVideo and showing.
     */
    private val rewardedKey = AdsManager.getInstance().rewardedConfig.key

    private val activity: Activity?
        get() = SessionTracker.getInstance().topActivity

    fun addListener(listener: MaxRewardedAdListener) {
        listener.let { RewardedVideoManager.listener.add(it) }
    }

    fun hasVideo(): Boolean {
        if (!isInitialized) {
            return false
        }
        rewardedKey?.let { key ->
            activity?.let {
                return OptimizedRewardedVideos.hasRewardedVideo(key, it)
            }
        }

        return false
    }

    @MainThread
    private fun init(activity: Activity) {
        // Repeat calls only point the ad at the new activity. The listeners are set once.
        if (isInitialized!!) {
            MaxRewardedAd.updateActivity(activity)
        } else {
            // With a null key isInitialized stays false, so every later call tries setup again.
            rewardedKey?.let {
                OptimizedRewardedVideos.setRewardedVideoListener(listener, it, activity)
                OptimizedRewardedVideos.setRewardedVideoRevenueListener(listener, it, activity)
                isInitialized = true
            }
        }
        if (!hasVideo()) {
            // The loader ignores this call while a load is already running.
            loader?.loadRewardedVideo()
        }
    }

    private fun log(str: String) {
        Timber.tag(TAG).d(str)
    }

    /**
     * The load is posted to the UI thread, so the loader's flag and handler are used from the main
     * thread.
     */
    fun loadRewardedVideo() {
        (activity ?: return).runOnUiThread {
            loader!!.loadRewardedVideo()
        }
    }

    fun removeListener(listener: MaxRewardedAdListener?) {
        listener?.let { RewardedVideoManager.listener.remove(it) }
    }

    fun initializeRewardedVideo(activity: Activity) {
        // init is marked main-thread only, so calls from other threads are posted to the
        // activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            init(activity)
        } else {
            activity.runOnUiThread { init(activity) }
        }
    }

    fun showRewardedVideo() {

        (activity ?: return).let {activity ->
            activity.runOnUiThread {
                // Setup runs first, so the listeners are attached before any show. When nothing is
                // ready, init has just started a load and no ad is shown.
                initializeRewardedVideo(activity)
                rewardedKey?.let { key ->
                    if (hasVideo()) {
                        OptimizedRewardedVideos.showRewardedVideo(key,activity)
                    }
                }
            }
        }
    }

    fun updateConfig(config: RewardedVideoManagerConfig) {
        // Through the loader's config setter, this also resets its retry count.
        loader!!.config = config
    }

    /**
     * Fans ad callbacks out to a copy-on-write set. Listeners may add or remove themselves during
     * dispatch, and adding the same listener twice keeps one entry.
     */
    class MaxRewardedAdListenerExt : MaxRewardedAdListener, MaxAdRevenueListener {
        private val listeners = CopyOnWriteArraySet<MaxRewardedAdListener>()

        fun add(maxRewardedAdListener: MaxRewardedAdListener) = listeners.add(maxRewardedAdListener)
        fun remove(maxRewardedAdListener: MaxRewardedAdListener) = listeners.remove(maxRewardedAdListener)

        override fun onAdLoaded(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

            log("onAdLoadFailed(adUnitId='$adUnitId', errorCode='${error.code}')")
            for (listener in listeners) {
                listener.onAdLoadFailed(adUnitId, error)
            }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            log("onAdDisplayed(adUnitId='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onAdDisplayed(ad)
            }
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            log("onAdDisplayFailed(adUnitId='" + ad.adUnitId + "', errorCode='" + error.code + "')")
            for (listener in listeners) {
                listener.onAdDisplayFailed(ad, error)
            }
        }

        override fun onAdHidden(ad: MaxAd) {
            log("onAdHidden(adUnitId='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onAdHidden(ad)
            }
        }

        override fun onAdClicked(ad: MaxAd) {
            log("onAdClicked(adUnitId='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onAdClicked(ad)
            }
        }

        /**
         * Revenue is not passed on to the listeners, only sent to analytics. It is dropped when no
         * activity is on top.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {

                activity?.let {
                    AnalyticsTracker.getInstance().trackRevenue(AdEventJsonFactory.buildAdEventJson(ad, it))
                }

        }

        override fun onRewardedVideoStarted(ad: MaxAd) {
            log("onRewardedVideoStarted(adUnitId='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onRewardedVideoStarted(ad)
            }
            // Forwarding happens before the impression is reported with the ad's network name.
            AnalyticsTracker.getInstance().trackRewardedImp(ad.networkName)
        }

        override fun onRewardedVideoCompleted(ad: MaxAd) {
            log("onRewardedVideoCompleted(adUnitIds='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onRewardedVideoCompleted(ad)
            }
            // Completion is reported to analytics via trackRewardedClick, after the listeners are
            // told.
            AnalyticsTracker.getInstance().trackRewardedClick(ad.networkName)
        }

        override fun onUserRewarded(ad: MaxAd, maxReward: MaxReward) {
            log("onUserRewarded(adUnitIds='" + ad.adUnitId + "')")
            for (listener in listeners) {
                listener.onUserRewarded(ad, maxReward)
            }
        }
    }

    init {
        // The loader joins the fan-out set before the set is given to the ad, so it sees the first
        // load result.
        loader = RewardedVideoLoader(rewardedKey)
        loader?.let { addListener(it) }
    }
}
