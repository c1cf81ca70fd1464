/*
 * Runs the splash screen and decides when it ends. On start, a ready ad manager gets a full-screen
 * ad request at once, while a not-ready one is initialized and checked again after adDelaySeconds.
 * A cached-ad listener registered on start reports display or failure, and timers cap the wait.
 * Each outcome ends in dismissAds, which tracks whether an ad was shown, removes the listener,
 * disposes the stored timers and notifies a MainAdsActivity host. onStop undoes the registration
 * and timers if the splash is left before a result.
 */
package com.brivirel.myclockfree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.bigfoot.BigFoot
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.activity.MainAdsActivity
import com.brivirel.myclockfree.ads.AdEvent
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.analytics.ResultAfterSplashEvent
import com.brivirel.myclockfree.analytics.SplashShownEvent
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashFragment : Fragment() {

    private var fallbackTimer: Disposable? = null
    private var startTimer: Disposable? = null
    /**
     * Starts at 4 and is replaced on each start by splashTimeout from app settings when that is
     * present; the value is also reported with the result event.
     */
    private var adDelaySeconds = 4L

    private val adListener = object : MaxAdViewAdListener {

        override fun onAdExpanded(ad: MaxAd) {
        }

        override fun onAdCollapsed(ad: MaxAd) {
        }

        override fun onAdLoaded(ad: MaxAd) {
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            dismissAds(false)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Ends the splash as shown 200 ms after display, on the main thread. Unlike the other
            // two timers, this one is not held in a field, so neither onStop nor handleAdsResult
            // disposes it.
            Single.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(AdShownDelayCallback(this@SplashFragment))
                .subscribe()
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            dismissAds(false)
        }

        override fun onAdHidden(ad: MaxAd) {
        }

        override fun onAdClicked(ad: MaxAd) {
        }
    }

    internal fun dismissAds(adShown: Boolean) {
        handleAdsResult(adShown)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_splash, container, false)

    override fun onStart() {
        super.onStart()

        App.getAppSettingsOrNull()?.splashTimeout?.let {
            adDelaySeconds = it
        }

        // Registered here and removed in handleAdsResult or onStop, so every path that ends the
        // splash must go through dismissAds.
        InterHelper.addCachedListener(adListener)

        if (AdsManager.getInstance().isReady) {
            BigFoot.trackEvent(SplashShownEvent.createHot())

            AdsManager.getInstance().showFullScreenAd(AdEvent.STARTING_ADS)

            // If an ad is displayed at 1 s, dismissAds(true) runs near 1.2 s and disposes this
            // timer before it fires at 4 s; with no display callback, the timer ends the splash as
            // not shown.
            startTimer = Single.timer(adDelaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { dismissAds(false) }
                .subscribe()
        } else {
            BigFoot.trackEvent(SplashShownEvent.createCold())

            AdsManager.getInstance().initAdProvider(activity)
            fallbackTimer = Single.timer(adDelaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Readiness is checked again after the wait; if an ad is requested now, no
                    // further timer starts, so only the listener callbacks can end the splash.
                    if (AdsManager.getInstance().isReady) {
                        AdsManager.getInstance().showFullScreenAd(AdEvent.STARTING_ADS)
                    } else {
                        dismissAds(false)
                    }
                }
                .subscribe()
        }

    }

    override fun onStop() {
        // Covers leaving the splash before any result, so the listener and stored timers do not
        // outlive the stopped fragment.
        InterHelper.removeCachedListener(adListener)
        fallbackTimer?.dispose()
        startTimer?.dispose()
        super.onStop()
    }

    private fun handleAdsResult(adShown: Boolean) {
        InterHelper.removeCachedListener(adListener)

        if (adShown) {
            BigFoot.trackEvent(ResultAfterSplashEvent.withInterShown(adDelaySeconds))
        } else {
            BigFoot.trackEvent(ResultAfterSplashEvent.withInterNotShown(adDelaySeconds))
        }

        fallbackTimer?.dispose()
        startTimer?.dispose()

        // let does not filter null; the type check does, so a detached fragment or a host of
        // another type gets no finish callback.
        activity.let {
            if (it is MainAdsActivity) {
                it.onSplashFinished()
            }
        }
    }
}
