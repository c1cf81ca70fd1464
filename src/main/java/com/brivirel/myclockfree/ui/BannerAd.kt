/*
 * Contract for a banner ad slot. attach creates and starts an ad with a listener, and detach tears
 * it down. show and hide size the slot, while setViewVisible and setVisibility toggle the banner
 * view and the slot.
 */
package com.brivirel.myclockfree.ui

import androidx.annotation.IdRes
import com.applovin.mediation.MaxAdViewAdListener

interface BannerAd {

    fun setViewVisible(value: Boolean)

    fun attach(@IdRes id: Int, listener: MaxAdViewAdListener)

    fun detach(listener: MaxAdViewAdListener)

    fun hide()

    fun setVisibility(isVisible: Boolean)

    fun show()

}
