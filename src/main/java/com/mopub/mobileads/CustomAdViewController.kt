/*
 * Extends MoPub's AdViewController so that banner and interstitial impressions and clicks are
 * reported to AnalyticsTracker before the base handling. The latest AdResponse is cached from both
 * setAdResponse and u, so tracking calls can pass its tracking URLs. Before any response arrives,
 * empty lists are passed instead. An optional keyword provider, set through with, is consulted on
 * every j call.
 */
package com.mopub.mobileads

import android.content.Context
import com.brivirel.ads.AdsLogger
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.mopub.network.AdResponse

class CustomAdViewController(private val adType: AdType,
                             context: Context,
                             moPubAd: MoPubAd) : AdViewController(context, moPubAd) {

    private var keywordsProvider: A9BiddingDataProvider? = null
    private var adResponse: AdResponse? = null

    /**
     * Looks up the interstitial context in the ad's local extras. A missing or non-map value
     * yields an empty map, while an exception during lookup is logged and yields null.
     */
    private val interstitialExtras: Map<String, Any?>?
        @Suppress("UNCHECKED_CAST")
        get() {
            return try {
                moPubAd?.localExtras?.get(KEY_INTERSTITIAL_EXTRA) as? Map<String, Any?> ?: emptyMap()
            } catch (t: Throwable) {
                AdsLogger.logError("CustomAdViewController", t.message, t)
                null
            }
        }

    override public fun j(): String? {
        // Pushes the provider's current keywords just before the base call, so each call uses
        // fresh keywords.
        keywordsProvider?.let { setKeywords(it.keyWords) }
        return super.j()
    }

    override public fun onAdImpression() {
        when (adType) {
            AdType.BANNER -> {
                AnalyticsTracker.getInstance().trackBannerImp(baseAdClassName,
                                                    adResponse?.impressionTrackingUrls ?: emptyList())
            }
            AdType.INTERSTITIAL -> {
                AnalyticsTracker.getInstance().trackInterImp(baseAdClassName,
                                                   adResponse?.impressionTrackingUrls ?: emptyList(),
                                                   interstitialExtras)
            }
            else -> {
                // no-op
            }
        }
        // Tracking comes first; the base impression handling then runs for every ad type.
        super.onAdImpression()
    }

    override fun setAdResponse(adResponse: AdResponse) {
        this.adResponse = adResponse
        super.setAdResponse(adResponse)
    }

    override fun u(adResponse: AdResponse) {
        this.adResponse = adResponse
        super.u(adResponse)
    }

    override public fun w() {
        val error = when (adType) {
            AdType.BANNER -> {
                AnalyticsTracker.getInstance().trackBannerClick(baseAdClassName,
                                                      adResponse?.clickTrackingUrls ?: emptyList())
            }
            AdType.INTERSTITIAL -> {
                AnalyticsTracker.getInstance().trackInterClick(baseAdClassName,
                                                     adResponse?.clickTrackingUrls ?: emptyList(),
                                                     interstitialExtras)
            }
        }
        // The base click handling runs only when the tracker call returned true.
        if (error) {
            super.w()
        }
    }

    /**
     * Stores the provider, with null clearing it, and returns this for chaining.
     */
    fun with(keywordsProvider: A9BiddingDataProvider?): AdViewController {
        this.keywordsProvider = keywordsProvider
        return this
    }

    companion object {
        const val KEY_INTERSTITIAL_EXTRA = "interstitialExtraContext"
    }

}
