/*
 * Starts the ads module from the app's config and bridges AppLovin MAX interstitial callbacks to
 * the host's InterstitialListener. initModule reads advertiser settings from
 * SdkInitializer.infrastructureConfig when it is an AdvertiserApi and uses defaults otherwise. It
 * then builds an AnalyticsConfig from the configured tokens, picks a settings URL, starts
 * AdsManager, and attaches two MaxInterstitialListener adapters to InterHelper. loadInterstitial
 * and showInterstitial only change the listener those adapters forward to, so each new call
 * replaces the previous call's listener.
 */
package com.brivirel.ads

import android.app.Activity
import android.app.Application
import android.util.Log
import com.brivirel.ads.advertiser.AnalyticsConfig
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.ads.advertiser.interhelper.InterHelperLogger
import com.brivirel.android.AppContext
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.Config
import com.brivirel.android.interstitial.InterstitialListener
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.module.ModuleInitializer
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

class OptimizerInitModule : ModuleInitializer, InterstitialManager {
    /**
     * Two adapters are kept so that load-phase and show-phase callbacks each go to the listener of
     * the call that set it.
     */
    private val _loadListener = MaxInterstitialListener()
    private val _showListener = MaxInterstitialListener()

    override fun loadInterstitial(
        placements: Map<String, String>,
        listener: InterstitialListener,
    ) {
        _loadListener.setListener(listener)
        // Load results come back through _loadListener only after registerAdListeners has attached
        // it to InterHelper in initModule.
        InterHelper.load(AppContext.application.applicationContext, placements)
    }

    override fun showInterstitial(
        placements: Map<String, String>,
        listener: InterstitialListener,
    ) {
        _showListener.setListener(listener)

        // When canShow returns false the listener is failed at once; when it returns true nothing
        // more happens in this method, and later callbacks arrive through _showListener.
        if (!InterHelper.canShow(placements)) {
            listener.onInterstitialFailed(
                Exception("Cannot be show by internal reasons (not loaded, premium state, disabled, etc.)"),
            )
        }
    }

    fun registerAdListeners() {
        InterHelper.setLoadListener(_loadListener)
        InterHelper.setShowListener(_showListener)
    }

    override fun initModule(
        app: Application,
        config: Config,
    ) {
        val advertiserConfig = config.advertiserConfig

        // These five values come from AdvertiserApi when the infrastructure config implements it;
        // the fallback enables ads, turns test mode off, and uses an empty build key, an empty URL
        // and no ad activities.
        val adActivities: Set<Class<out Activity>>
        val initializationUrl: String?
        val buildKey: String
        val isTestMode: Boolean
        val adsEnabled: Boolean

        if (SdkInitializer.infrastructureConfig is AdvertiserApi) {
            val initConfig = SdkInitializer.infrastructureConfig as AdvertiserApi

            adsEnabled = initConfig.isAdsEnabled
            isTestMode = initConfig.isTestMode

            buildKey = initConfig.settingsKey
            adActivities = initConfig.activities
            initializationUrl = initConfig.settingsUrl
        } else {
            adsEnabled = true
            isTestMode = false
            buildKey = ""
            adActivities = setOf()
            initializationUrl = ""
        }

        val analyticsConfig =
            AnalyticsConfig
                .Builder()
                .setImpressionToken(advertiserConfig.adImpressionAdjustToken)
                .setClickToken(advertiserConfig.adClickAdjustToken)
                .apply {
                    // The ILRD token is optional; when it is null, setIlrdToken is not called.
                    advertiserConfig.ilrdAdjustToken?.let {
                        setIlrdToken(it)
                    }
                }.build()

        // Test mode starts without a settings URL.
        val applicationInitializationUrl =
            when {
                isTestMode -> ""
                // Example: outside test mode, a null or blank settingsUrl falls back to
                // advertiserConfig.advertiserSettingsUrl, while a non-blank one is used as given.
                initializationUrl.isNullOrBlank() -> advertiserConfig.advertiserSettingsUrl
                else -> initializationUrl
            }

        AdsManager.start(
            app.applicationContext,
            applicationInitializationUrl,
            buildKey,
            analyticsConfig,
            adActivities,
            SdkInitializer.infrastructureConfig.isDebugMode,
            adsEnabled,
        )

        // A refresh is requested only after AdsManager.start, and only for an AdvertiserApi config
        // whose shouldUpdateSettings returns true.
        val initConfig = SdkInitializer.infrastructureConfig
        if (initConfig is AdvertiserApi) {
            if (initConfig.shouldUpdateSettings()) {
                AdsManager.getInstance().refresh()
            }
        }

        registerAdListeners()
        // The log level is changed only in debug mode; otherwise InterHelperLogger keeps its
        // current level.
        if (SdkInitializer.infrastructureConfig.isDebugMode) {
            InterHelperLogger.setLogLevel(Log.WARN)
        }
    }

    /**
     * Forwards MAX callbacks to whichever InterstitialListener was set last, and events that
     * arrive before any setListener call are dropped. Load and display failures both become
     * onInterstitialFailed, with the MAX error message wrapped in an Exception.
     */
    private class MaxInterstitialListener : MaxAdListener {
        private var listener: InterstitialListener? = null

        fun setListener(l: InterstitialListener) {
            listener = l
        }

        override fun onAdLoaded(ad: MaxAd) {
            listener?.onInterstitialLoaded()
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
            listener?.onInterstitialFailed(Exception(error.message))
        }

        override fun onAdClicked(ad: MaxAd) {
            listener?.onInterstitialClicked()
        }

        override fun onAdHidden(ad: MaxAd) {
            listener?.onInterstitialDismissed()
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener?.onInterstitialShown()
        }

        override fun onAdDisplayFailed(
            ad: MaxAd,
            error: MaxError,
        ) {
            listener?.onInterstitialFailed(Exception(error.message))
        }
    }
}
