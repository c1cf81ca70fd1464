/*
 * Holds one MaxAppOpenAd shared by all callers and recreates it whenever a different ad unit is
 * requested. Each accessor goes through getAppOpenAd, so listeners, readiness checks and showing
 * all act on the same instance. Load requests wait until AdsManager reports initialization, and
 * their subscriptions are kept in mDisposables.
 */
package com.applovin.appopen

import android.content.Context
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxAppOpenAd
import com.brivirel.ads.AdsManager
import io.reactivex.disposables.CompositeDisposable

object OptimizedAppOpenAds {

    private const val TAG = "OptimizedAppOpenAds"

    private var mDisposables = CompositeDisposable()
    private var appOpenAd: MaxAppOpenAd? = null

    @JvmStatic
    fun getAppOpenAd(adUnit: String, context: Context): MaxAppOpenAd {
        val appOpenAd = appOpenAd
        // A different unit destroys the old ad before creating a new one. The context is used only
        // at creation, so later calls with another context reuse the existing ad.
        if (appOpenAd == null || appOpenAd.adUnitId != adUnit) {
            this.appOpenAd?.destroy()
            val newAd = MaxAppOpenAd(adUnit, context)
            this.appOpenAd = newAd
            return newAd
        }
        return appOpenAd
    }

    @JvmStatic
    fun hasAppOpenAd(adUnit: String, context: Context): Boolean {
        val appOpenAdGot = getAppOpenAd(adUnit, context)
        return appOpenAdGot.isReady
    }

    @JvmStatic
    fun loadAppOpenAd(adUnit: String) {
        // The ad is requested once the ad networks are initialized.
        mDisposables.add(AdsManager.getInstance().observeInitialization().subscribe(AppOpenLoadCallback(adUnit)))
    }

    @JvmStatic
    fun setAppOpenAdListener(listener: MaxAdListener?, adUnit: String, context: Context) {
        getAppOpenAd(adUnit, context).setListener(listener)
        // A null listener cancels pending load subscriptions. A fresh CompositeDisposable is
        // needed because a disposed one also disposes anything added to it later.
        if (listener == null) {
            mDisposables.dispose()
            mDisposables = CompositeDisposable()
        }
    }

    @JvmStatic
    fun setAppOpenAdRevenueListener(listener: MaxAdRevenueListener, adUnit: String, context: Context) {
        getAppOpenAd(adUnit, context).setRevenueListener(listener)
    }

    @JvmStatic
    fun showAppOpenAd(adUnit: String, context: Context) {
        getAppOpenAd(adUnit, context).showAd()
    }

}
