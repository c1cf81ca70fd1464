/*
 * Manages at most one OptimizedBannerView inside a container that it holds weakly. attach builds
 * the banner only when the container has no children. detach destroys the banner and empties the
 * container, so a later attach rebuilds it. show and hide set the container's height to the banner
 * dimension or 0, and setVisibility also switches the container between VISIBLE and GONE.
 */
package com.brivirel.myclockfree.ui

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.utils.VisibilityAdapter
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mobileads.OptimizedBannerView
import java.lang.ref.WeakReference

class ViewBannerAd(container: ViewGroup) : BannerAd {

    /**
     * The weak reference keeps this holder from retaining the view hierarchy, so a collected
     * container makes most calls do nothing.
     */
    private val containerRef = WeakReference(container)
    private val container get() = containerRef.get()
    private var bannerView: OptimizedBannerView? = null

    override fun setViewVisible(value: Boolean) {
        // With no banner view, isVisible is false, so false returns early and true changes
        // nothing.
        val isVisible = (bannerView?.visibility == View.VISIBLE)
        if (isVisible == value) {
            return
        }
        bannerView?.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun attach(@IdRes id: Int, listener: MaxAdViewAdListener) {
        // A null container gives null, not 0, so nothing is built. A non-empty container keeps its
        // current banner and just gets the listener and refresh.
        if (container?.childCount == 0) {
            if (bannerView != null) {
                detach(listener)
            }
            bannerView = OptimizedBannerView(container?.context).apply {
                this.id = id
                container?.addView(this)
                loadAd()
            }
        }
        this.bannerView?.addAdListener(listener)
        this.bannerView?.startAutoRefresh()
    }

    /**
     * Clearing bannerView and the container's children is what lets the next attach pass the
     * empty-container check and build a fresh view.
     */
    override fun detach(listener: MaxAdViewAdListener) {
        setViewVisible(false)
        this.bannerView?.stopAutoRefresh()
        this.bannerView?.removeAdListener(listener)
        this.bannerView?.destroy()
        this.bannerView = null
        container?.removeAllViews()
    }

    override fun hide() {
        // A height of 0 collapses the slot without changing the container's visibility.
        container?.layoutParams?.height = 0
    }

    override fun setVisibility(isVisible: Boolean) {
        if (isVisible) {
            show()
        } else {
            hide()
        }
        container?.let { view ->
            VisibilityAdapter.applyVisibility(view, isVisible)
        }
    }

    override fun show() {
        container?.layoutParams?.height =
            container?.resources?.getDimensionPixelSize(R.dimen.ads_banner_height)!!
    }

}
