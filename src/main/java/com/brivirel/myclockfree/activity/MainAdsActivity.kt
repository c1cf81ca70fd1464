/*
 * Hosts the main screen with banner ads, a session splash fragment and inset-driven splash
 * padding. onCreate registers with ControllerHub, sets the first banner decision, installs the
 * insets listener and subscribes to banner config changes. onDestroy removes the listener,
 * detaches the ad controller and disposes the subscription. updateBannerVisibility caches its
 * decision and attaches or detaches the ad controller, while updateBannerAdUnits, run on each
 * start, picks units by keyguard state. The onEventMainThread handlers route into
 * refreshBannerState or checkAllowAds.
 */
package com.brivirel.myclockfree.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated

import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.ads.AdUnitResolver
import com.brivirel.myclockfree.events.AdsRefreshEvent
import com.brivirel.myclockfree.events.AllowAdsEvent
import com.brivirel.myclockfree.events.ProChangedEvent
import com.brivirel.myclockfree.fragments.SplashFragment
import com.brivirel.myclockfree.ui.UiState
import com.brivirel.myclockfree.utils.Analytics
import com.brivirel.myclockfree.utils.ControllerHub
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mobileads.OptimizedBannerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.launch

import timber.log.Timber

class MainAdsActivity : HostActivity(), MaxAdViewAdListener, ControllerHub.PlaybackController {
    /**
     * Subscription to banner config changes, created in onCreate and disposed in onDestroy.
     */
    private var adSubscription: Disposable? = null

    /**
     * Last banner decision. It is null until the first updateBannerVisibility call, and null never
     * equals a computed Boolean, so that first call always acts.
     */
    private var bannerShouldBeShown: Boolean? = null
    private var insetsApplied = false
    /**
     * Stays -1 until the first inset pass, then holds the stable top inset last handled.
     */
    private var stableInsetTop = -1
    /**
     * The splash container's bottom padding, saved on the first inset pass; later passes derive
     * top padding from it.
     */
    private var originalPaddingBottom = -1

    private val adUnits = AdUnitResolver()

    private fun applyWindowInsets(root: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The first pass folds bottom padding into top padding, so running it again would compound
        // the padding. After that, work repeats only when the stable top inset changes.
        if (!insetsApplied || insets.stableInsetTop != stableInsetTop) {
            val splashContainer = findViewById<FrameLayout>(R.id.splashContainer)!!
            // Later passes set top padding from the saved original bottom padding minus the
            // current stableInsetTop.
            if (insetsApplied) {
                // With a saved bottom padding of 48 and a new stable top inset of 30, the top
                // padding becomes 18.
                splashContainer.setPadding(
                    splashContainer.paddingLeft,
                    originalPaddingBottom - insets.stableInsetTop,
                    splashContainer.paddingRight,
                    splashContainer.paddingBottom
                )
            } else {
                // The first apply of window insets.
                originalPaddingBottom = splashContainer.paddingBottom
                // With top padding 0, bottom padding 48 and a stable bottom inset of 24, the
                // padding becomes top 48 and bottom 24.
                splashContainer.setPadding(
                    splashContainer.paddingLeft,
                    splashContainer.paddingTop + splashContainer.paddingBottom,
                    splashContainer.paddingRight,
                    splashContainer.paddingBottom - insets.stableInsetBottom
                )
            }
            // Update stableInsetTop
            stableInsetTop = insets.stableInsetTop
            // Set applied flag.
            insetsApplied = true
        }
        return insets
    }

    /**
     * Recomputes banner visibility from premium status and the banner config's enabled flag;
     * updateBannerVisibility ignores results that have not changed.
     */
    protected fun refreshBannerState(): Unit =
        updateBannerVisibility(
            App.getInstance().isPremium(),
            com.brivirel.ads.AdsManager.getInstance().getBannerConfig().isEnabled
        )

    fun isAdsEnabled(): Boolean =
        UiState.isAdsEnabled()

    /**
     * Removes the fragment tagged SPLASH by showSplashFragment; the container is hidden even when
     * no such fragment exists. commitAllowingStateLoss lets this run after state has been saved.
     */
    override fun removeSplashFragment() {
        val fragmentManager = supportFragmentManager
        val splashFragment = fragmentManager.findFragmentByTag("SPLASH")
        if (splashFragment != null) {
            fragmentManager.beginTransaction().remove(splashFragment)
                .commitAllowingStateLoss()
        }
        findViewById<FrameLayout>(R.id.splashContainer)!!.visibility = View.GONE
    }

    override fun onResumeAds() {}

    override fun onPauseAds() {}

    override fun onSessionStart() {
        // The imported app AdsManager decides whether a fullscreen ad is due, and
        // com.brivirel.ads.AdsManager supplies the consent manager. The splash appears only when
        // both checks pass.
        if (AdsManager.getInstance().shouldShowFullscreenAd() && !com.brivirel.ads.AdsManager.getInstance().getConsentManager().shouldShowConsent()) {
            showSplashFragment()
            Timber.d("onSessionStart %s, %s, %s", pendingState == null, !ControllerHub.getInstance().isActive(), !isAdsEnabled())
        }
    }

    override fun onAdClicked(maxAd: MaxAd) {}

    /**
     * Every loaded banner adds one to the session ad count and logs a banner-shown event; the view
     * is forced visible only when isAdsEnabled is false.
     */
    override fun onAdLoaded(maxAd: MaxAd) {
        if (!isAdsEnabled()) {
            adContainer.getAdController().setViewVisible(true)
        }
        Analytics.logBannerShownWithCurrentSource()
        AdsManager.setSessionAdCount(AdsManager.getSessionAdCount() + 1)
    }

    override fun onAdLoadFailed(s: String, maxError: MaxError) {}

    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {}

    override fun onAdCollapsed(maxAd: MaxAd) {}

    override fun onAdExpanded(maxAd: MaxAd) {}

    override fun onAdDisplayed(maxAd: MaxAd) {}

    override fun onAdHidden(maxAd: MaxAd) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-evaluates ad visibility after a configuration change that this activity handles
        // itself.
        checkAllowAds()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it applies to the views created from then
        // on.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        ControllerHub.getInstance().addListener(this)

        refreshBannerState()

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, this::applyWindowInsets)

        val bannerConfig = com.brivirel.ads.AdsManager.getInstance().getBannerConfig()
        adSubscription?.dispose()
        // Only change value 100 triggers a recompute. It is observed on the main thread because
        // updateBannerVisibility touches views.
        adSubscription = bannerConfig.observeChanges().filter { it == 100 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                updateBannerVisibility(App.getInstance().isPremium(), bannerConfig.isEnabled)
            }
            .subscribe()

    }

    override fun onDestroy() {
        ControllerHub.getInstance().removeListener(this)
        adContainer.getAdController().detach(this)
        adSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * Called when pro state is changed.
     *
     * @param event [ProChangedEvent]
     */
    @Keep
    fun onEventMainThread(event: ProChangedEvent) {
        refreshBannerState()
    }

    override fun onStart() {
        super.onStart()
        // The cached-ad listener is added here and removed in onStop, so its onAdHidden reaction
        // runs only while the activity is started.
        com.brivirel.ads.advertiser.interhelper.InterHelper.addCachedListener(adViewListener)
        // Refreshes ad units on each start, since the keyguard state may have changed while the
        // activity was stopped.
        updateBannerAdUnits()
    }

    override fun onStop() {
        com.brivirel.ads.advertiser.interhelper.InterHelper.removeCachedListener(adViewListener)
        super.onStop()
    }

    private fun checkAllowAds() {
        // withCreated runs the block once the lifecycle is at least CREATED. When isAdsEnabled is
        // true the ad view is hidden; when false it is shown together with the remove-ads control.
        lifecycleScope.launch {
            withCreated {
                if (isAdsEnabled()) {
                    hideAds()
                } else {
                    showAds()
                }
            }
        }
    }

    private fun hideAds() {
        adContainer.getAdController().setViewVisible(false)
    }

    private fun showAds() {
        adContainer.getAdController().setViewVisible(true)
        adContainer.showRemoveAds()
    }

    private fun showSplashFragment() {
        val splash = SplashFragment()
        // The SPLASH tag is what removeSplashFragment looks up, so the two must match.
        supportFragmentManager
            ?.beginTransaction()
            ?.add(R.id.splashContainer, splash, "SPLASH")
            ?.commitAllowingStateLoss()

        findViewById<FrameLayout>(R.id.splashContainer)!!.visibility = View.VISIBLE
    }

    private fun updateBannerAdUnits() {

        // Both null (not yet computed) and false skip unit selection.
        if (bannerShouldBeShown == true) {
            val mode: AdUnitResolver.BannerScreen
            // A locked keyguard selects Nightstand ad units; otherwise Default units are used.
            if (settings.isKeyguardLocked()) {
                Timber.d("appSettings.isScreenLocked = true")
                mode = AdUnitResolver.BannerScreen.Nightstand
            } else {
                Timber.d("appSettings.isScreenLocked != false")
                mode = AdUnitResolver.BannerScreen.Default
            }
            val topBannerView = findViewById<OptimizedBannerView?>(R.id.top_banner_view)
            val topAdUnit = adUnits.getAdUnitId(mode, AdUnitResolver.BannerPosition.Top)
            // Either banner view may be missing from the layout, and a null or empty unit leaves
            // that view's current unit in place.
            if (topBannerView != null && !topAdUnit.isNullOrEmpty()) {
                topBannerView.setCustomAdUnit(topAdUnit)
            }
            val bottomBannerView = findViewById<OptimizedBannerView?>(R.id.bottom_banner_view)
            val bottomAdUnit = adUnits.getAdUnitId(mode, AdUnitResolver.BannerPosition.Bottom)
            if (bottomBannerView != null && !bottomAdUnit.isNullOrEmpty()) {
                bottomBannerView.setCustomAdUnit(bottomAdUnit)
            }
        } else {
            Timber.d("bannerShouldBeShownState != true")
        }
    }

    private fun updateBannerVisibility(isPro: Boolean, bannerVisible: Boolean) {
        // A premium user is never shown banners; a non-premium user sees them only when the config
        // enables them.
        val shouldBeShown = !isPro && bannerVisible
        // Cancel if status not modified.
        if (shouldBeShown == bannerShouldBeShown) {
            return
        }
        // Save new ad status.
        bannerShouldBeShown = shouldBeShown
        if (shouldBeShown) {
            // Show in any case.
            adContainer.getAdController().setVisibility(true)
            // Start banner auto load.
            adContainer.getAdController().attach(0, this)

            // When the keyguard is locked, units are chosen now instead of waiting for the next
            // onStart.
            if (settings.isKeyguardLocked()) {
                updateBannerAdUnits()
            }
        } else {
            adContainer.getAdController().detach(this)
            // For a premium user the remove-ads control is hidden through hideRemoveAds; otherwise
            // only banner visibility is turned off.
            if (isPro) {
                // Hide banners and reset the ad container.
                adContainer.hideRemoveAds()
            } else {
                // Hide all banners.
                adContainer.getAdController().setVisibility(false)
            }
        }
    }

    @Suppress("unused")
    @Keep
    fun onEventMainThread(event: AdsRefreshEvent) {
        refreshScreen()
        checkAllowAds()
    }

    @Suppress("unused")
    @Keep
    fun onEventMainThread(event: AllowAdsEvent) {
        checkAllowAds()
    }

    /**
     * Listener for cached ads registered through InterHelper. Only onAdHidden acts: it
     * re-initializes the ad provider with this activity after a cached ad is hidden.
     */
    private val adViewListener = object : MaxAdViewAdListener {
        override fun onAdLoaded(ad: MaxAd) {}
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdHidden(ad: MaxAd) {
            AdsManager.getInstance().initAdProvider(this@MainAdsActivity)
        }

        override fun onAdClicked(ad: MaxAd) {}
        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
    }

}
