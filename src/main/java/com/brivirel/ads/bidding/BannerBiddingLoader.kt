/*
 * Supplies the banner size and placement from the current banner config: 320x50 by default, or
 * 728x90 when built for a tablet. The slot and the enabled flag are read from AdsManager on every
 * access, so config changes reach later requests.
 */
package com.brivirel.ads.bidding

import android.util.Pair
import com.ads.config.banner.BannerConfig
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.AdsManager

/**
 * Amazon bidding loader for banner ads.
 */
class BannerBiddingLoader(isTablet: Boolean) : AmazonBiddingLoader() {

    private var sizes = Pair(320, 50)

    init {
        if (isTablet) {
            sizes = Pair(728, 90)
        }
    }

    override val size: DTBAdSize
        get() = DTBAdSize(sizes.first, sizes.second, placementId)

    override val placementId: String
        get() = bannerConfig.slot ?: ""

    override val isEnabled: Boolean
        get() = bannerConfig.isAmazonBiddingEnabled

    private val bannerConfig: BannerConfig
        get() = AdsManager.getInstance().bannerConfig

}
