/*
 * Forwards every BannerAd call to both a top and a bottom banner, which are keyed by their layout
 * view ids.
 */
package com.brivirel.myclockfree.ui

import androidx.annotation.IdRes
import com.brivirel.myclockfree.R
import com.applovin.mediation.MaxAdViewAdListener

class CompositeBannerAd(top: BannerAd, bottom: BannerAd) : BannerAd {

    private val banners = mapOf(
        R.id.top_banner_view to top,
        R.id.bottom_banner_view to bottom
    )

    override fun setViewVisible(value: Boolean) {
        banners.values.forEach { banner -> banner.setViewVisible(value) }
    }

    /**
     * The id argument is not used. Each banner is attached with its own id from the map, and both
     * banners report to the same listener.
     */
    override fun attach(@IdRes id: Int, listener: MaxAdViewAdListener) {
        banners.forEach { (vid, banner) ->
            banner.attach(vid, listener)
        }
    }

    override fun detach(listener: MaxAdViewAdListener) {
        banners.values.forEach { banner -> banner.detach(listener) }
    }

    override fun hide() {
        banners.values.forEach { banner -> banner.hide() }
    }

    override fun setVisibility(isVisible: Boolean) {
        banners.values.forEach { banner -> banner.setVisibility(isVisible) }
    }

    override fun show() {
        banners.values.forEach { banner -> banner.show() }
    }
}
