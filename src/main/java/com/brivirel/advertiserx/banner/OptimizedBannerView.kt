/*
 * Shows one ad banner inside a FrameLayout. Every constructor builds a BannerLoadingController and
 * gives it the shared listener wrapper and a callback into placeAdView, so each PublisherAdView
 * the controller hands back replaces the banner shown before it. Visibility changes reported for
 * an OptimizedBannerView are passed on to an optional BannerVisibilityListener. release detaches
 * the wrapper and destroys the current ad view.
 */
package com.brivirel.advertiserx.banner

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdView

import vendor.sdk.ads.banner.AdListenerWrapper
import vendor.sdk.ads.banner.BannerLoadingController

import java.util.Locale

class OptimizedBannerView : FrameLayout {

    interface BannerVisibilityListener {
        fun onBannerVisibilityChanged(view: View, visibility: Int)
    }

    /**
     * Every constructor sets this through initLoadingController, so it is assigned before any
     * caller can reach startLoading.
     */
    lateinit var loadingController: BannerLoadingController

    private var adView: PublisherAdView? = null
    /**
     * One wrapper lasts for the view's whole life, so setBannerListener works before or after an
     * ad view arrives: placeAdView attaches each new ad view to this same wrapper.
     */
    private val listenerHolder: AdListenerWrapper = AdListenerWrapper()

    private var visibilityListener: BannerVisibilityListener? = null

    constructor(context: Context) : super(context) {
        initLoadingController()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initLoadingController()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLoadingController()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLoadingController()
    }

    private fun initLoadingController() {
        loadingController = BannerLoadingController(context, listenerHolder, { placeAdView(it) })
    }

    fun startLoading() = loadingController.start()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Only changes whose changedView is an OptimizedBannerView pass this check; changes
        // reported for ancestors of other types are ignored.
        if (changedView !is OptimizedBannerView) {
            return
        }
        when (visibility) {
            VISIBLE -> {
                "VISIBLE"
            }
            INVISIBLE -> {
                "INVISIBLE"
            }
            else -> {
                "GONE"
            }
        }.run {
            String.format(Locale.ENGLISH, "Banner visibility changed - [%s]", this)
        }

        // The listener always receives this view, not changedView.
        visibilityListener?.onBannerVisibilityChanged(this@OptimizedBannerView, visibility)
    }

    fun setBannerListener(listener: AdListener) {
        listenerHolder.setAdListener(listener)
    }

    fun setBannerVisibilityListener(listener: BannerVisibilityListener) {
        this.visibilityListener = listener
    }

    private fun placeAdView(adView: PublisherAdView) {
        // The previous ad view is destroyed before it is removed, so a replaced banner is not
        // simply dropped while still live.
        this.adView?.destroy()

        removeAllViews()

        // addView gives the child FrameLayout.LayoutParams, creating or converting them if needed,
        // so the cast below holds.
        this.adView = adView.apply {
            listenerHolder.attach(this)
            this@OptimizedBannerView.addView(this)
            (this.layoutParams as FrameLayout.LayoutParams).apply {
                width = LayoutParams.MATCH_PARENT
                height = LayoutParams.WRAP_CONTENT
                // The banner spans the full width, takes its own height and sits at the bottom
                // centre.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        }
    }

    /**
     * The adView field still refers to the destroyed view after this call.
     */
    fun release() {
        listenerHolder.release()
        adView?.adListener = null
        adView?.destroy()
        removeAllViews()
    }

}
