/*
 * Acts as a static facade over MaxRewardedAd: every call looks up the ad object for the given ad
 * unit and activity, then delegates to it the readiness check, loading, showing, or listener and
 * revenue-listener registration. Loading takes the session tracker's top activity instead of a
 * passed one. When no activity is on top, it does nothing. Clearing the listener also disposes the
 * shared disposable container and swaps in a fresh one.
 */
package com.applovin.rewarded

import android.app.Activity
import com.brivirel.ads.AdsManager
import com.brivirel.ads.AppLogger
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import io.reactivex.disposables.CompositeDisposable

object OptimizedRewardedVideos {
    private const val TAG = "OptimizedRewardedVideos"
    private var mDisposables = CompositeDisposable()

    @JvmStatic
    fun hasRewardedVideo(adUnit: String, activity: Activity): Boolean {
        return getRewardedAd(adUnit, activity).isReady
    }

    @JvmStatic
    fun loadRewardedVideo(adUnit: String) {
        AppLogger.log(TAG, "Load ad. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized)
        // With no top activity the call returns silently, and the caller gets no callback for this
        // load.
        SessionTracker.getInstance().topActivity?.let { activity ->
            getRewardedAd(adUnit, activity).loadAd()
        }
    }

    @JvmStatic
    fun setRewardedVideoListener(listener: MaxRewardedAdListener?, adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).setListener(listener)
        if (listener == null) {
            mDisposables.dispose()
            // In RxJava a disposed CompositeDisposable disposes anything added to it later, so a
            // new container is needed to hold future subscriptions.
            mDisposables = CompositeDisposable()
        }
    }

    @JvmStatic
    fun setRewardedVideoRevenueListener(listener: MaxAdRevenueListener?, adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).setRevenueListener(listener)
    }

    @JvmStatic
    fun showRewardedVideo(adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).showAd()
    }

    @JvmStatic
    fun getRewardedAd(adUnit: String, activity: Activity): MaxRewardedAd {
        return MaxRewardedAd.getInstance(adUnit, activity)
    }
}
