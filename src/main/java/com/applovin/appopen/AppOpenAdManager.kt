/*
 * Exposes a single app open ad to the app. It registers one fan-out listener on the cached ad,
 * decides whether a ready ad exists, and either shows that ad or asks the loader for a new one.
 * The loader is subscribed to the fan-out listener when the object is created, so load failures
 * and hidden ads reach its retry logic. init must succeed before hasAd can return true, because
 * hasAd needs isInitialized. The ad key is read from AdsManager on each call.
 */
package com.applovin.appopen

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.analytics.AdEventJsonFactory
import com.brivirel.ads.AdsManager
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArraySet

object AppOpenAdManager {

    const val TAG = "AppOpenAdManager"

    private val listener: MaxOpenAppAdListenerExt = MaxOpenAppAdListenerExt()
    /**
     * The loader keeps the key read when this object is created; a key read later is not passed to
     * it.
     */
    private var loader = AppOpenAdLoader(getAppOpenKey())
    private var isInitialized = false

    init {
        addListener(loader)
    }

    private fun getActivity(): Activity? {
        return SessionTracker.getInstance().topActivity
    }

    private fun getAppOpenKey(): String? {
        return AdsManager.getInstance().appOpenConfig.key
    }

    private fun log(message: String) {
        Timber.tag(TAG).d(message)
    }

    fun addListener(listener: MaxAdListener) {
        this.listener.add(listener)
    }

    fun hasAd(): Boolean {
        val key = getAppOpenKey()
        // True only when the object is initialized, a key exists, a top activity exists and the
        // cached ad reports ready. Looking up the ad can replace it if the key has changed.
        return isInitialized
                && key != null
                && getActivity()?.let { OptimizedAppOpenAds.hasAppOpenAd(key, it) } == true
    }

    @MainThread
    fun init(context: Context) {
        // Listeners are attached once, and only when a key is available; with no key the object
        // stays uninitialized and a later init call can try again.
        if (!isInitialized) {
            getAppOpenKey()?.let {
                OptimizedAppOpenAds.setAppOpenAdListener(listener, it, context)
                OptimizedAppOpenAds.setAppOpenAdRevenueListener(listener, it, context)
                isInitialized = true
            }
        }
        // This runs on every call, so calling init again also requests an ad when none is ready;
        // the loader ignores the request while a load is in progress.
        if (!hasAd()) {
            loader.loadAppOpenAd()
        }
    }

    fun loadOpenAppAd() {
        if (!hasAd()) {
            loader.loadAppOpenAd()
        }
    }

    fun removeListener(listener: MaxAdListener) {
        this.listener.remove(listener)
    }

    fun showOpenAppAd() {
        // A null currentActivity is treated as the app being in the background, so nothing is
        // shown or loaded.
        if (SessionTracker.getInstance().currentActivity == null) {
            log("unable to start open app add while app is in background")
            return
        }

        val key = getAppOpenKey()

        // Without a ready ad or a key, a load is requested instead of a show.
        if (!hasAd() || key == null) {
            loader.loadAppOpenAd()
        } else {
            getActivity()?.let { OptimizedAppOpenAds.showAppOpenAd(key, it) }
        }
    }

    fun updateConfig(config: AppOpenManagerConfig) {
        loader.config = config
    }

    class MaxOpenAppAdListenerExt internal constructor() : MaxAdListener, MaxAdRevenueListener {
        /**
         * Copy-on-write set: adding a listener twice has no effect, and listeners may add or
         * remove themselves while being notified, because iteration runs over a snapshot.
         */
        private val listeners: MutableSet<MaxAdListener> = CopyOnWriteArraySet()

        fun add(listener: MaxAdListener): Boolean {
            return listeners.add(listener)
        }

        fun remove(listener: MaxAdListener): Boolean {
            return listeners.remove(listener)
        }

        /**
         * Successful loads are not passed on to the registered listeners from here.
         */
        override fun onAdLoaded(ad: MaxAd) {

        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            log("onAdLoadFailed(adUnitId='${adUnitId}', errorCode='${error.code}')")
            for (listener in listeners) {
                listener.onAdLoadFailed(adUnitId, error)
            }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            log("onAdDisplayed(adUnitId='${ad.adUnitId}')")
            for (listener in listeners) {
                listener.onAdDisplayed(ad)
            }
            // The impression is tracked after all listeners have been notified, under the name of
            // the network that served the ad.
            AnalyticsTracker.getInstance().trackAppOpenImp(ad.networkName)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            log("onAdDisplayFailed(adUnitId='${ad.adUnitId}', errorCode='${error.code}')")
            for (listener in listeners) {
                listener.onAdDisplayFailed(ad, error)
            }
        }

        override fun onAdClicked(ad: MaxAd) {
            log("onAdClicked(adUnitId='${ad.adUnitId}')")
            for (listener in listeners) {
                listener.onAdClicked(ad)
            }
            AnalyticsTracker.getInstance().trackAppOpenClick(ad.networkName)
        }

        override fun onAdHidden(ad: MaxAd) {
            log("onAdHidden(adUnitId='${ad.adUnitId}')")
            for (listener in listeners) {
                listener.onAdHidden(ad)
            }
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            // Revenue is tracked only when a top activity exists to build the event JSON with.
            getActivity()?.let {
                val eventJson = AdEventJsonFactory.buildAdEventJson(ad, it)
                AnalyticsTracker.getInstance().trackRevenue(eventJson)
            }
        }
    }
}
