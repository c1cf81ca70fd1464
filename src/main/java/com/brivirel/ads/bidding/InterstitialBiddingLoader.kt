/*
 * Supplies the interstitial ad size, the slot and the enabled flag from the interstitial config,
 * read from AdsManager on every access; a null slot becomes empty, which stops loading.
 */
package com.brivirel.ads.bidding

import com.ads.config.inter.InterConfigValues
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.AdsManager

class InterstitialBiddingLoader : AmazonBiddingLoader() {
    override val size: DTBAdSize
        get() = DTBAdSize.DTBInterstitialAdSize(placementId)

    override val placementId: String
        get() = interstitialConfig.slot ?: ""

    override val isEnabled: Boolean
        get() = interstitialConfig.isAmazonBiddingEnabled

    private val interstitialConfig: InterConfigValues
        get() = AdsManager.getInstance().interConfig

}
