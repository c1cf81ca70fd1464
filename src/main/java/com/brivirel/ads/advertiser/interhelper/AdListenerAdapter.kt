/*
 * Serves as the no-op base for InterHelper's retry and placeholder listeners, each of which
 * overrides only the callbacks it reacts to.
 */
package com.brivirel.ads.advertiser.interhelper

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

// Empty MaxAdListener; subclasses override only the callbacks they need
@Suppress("EmptyMethod")
open class AdListenerAdapter : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    /**
     * The failure callback gets a String, not a MaxAd, so overrides can't read ad data here.
     */
    override fun onAdLoadFailed(ad: String, error: MaxError) {
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }
}
