/*
 * Registers the app with the Amazon ads SDK once the global config has finished loading, and
 * creates the banner and interstitial keyword loaders. subscribeConfig keeps only progress values
 * of 100 and switches to the main thread. It then sets the app key, MAX network info, the
 * geolocation flag, a custom MRAID policy and the testing flag. enableTesting works before or
 * after registration, because the flag is kept in testingEnabled and applied again when
 * registration runs.
 */
package com.brivirel.ads.bidding

import com.ads.config.global.GlobalConfigValues
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.brivirel.android.AppContext
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Makes Amazon Ads Sdk initialization.
 */
internal class AmazonBiddingInitializer {

    private var testingEnabled: Boolean = false

    fun enableTesting() {
        if (AdRegistration.isInitialized()) {
            testingEnabled = true
            AdRegistration.enableTesting(true)
        } else {
            testingEnabled = true
        }
    }

    fun createBannerLoader(isTablet: Boolean): AmazonBiddingLoader = BannerBiddingLoader(isTablet)

    fun createInterstitialLoader(): AmazonBiddingLoader = InterstitialBiddingLoader()

    fun subscribeConfig(config: GlobalConfigValues) {
        // The config is applied once its progress reaches 100
        config.observeChanges()
            .filter { it == 100 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { configureAmazon(config) }
            .subscribe()
    }

    private fun configureAmazon(a: GlobalConfigValues) {
        // With no app key nothing is registered, so a testing flag set earlier stays only in the
        // field.
        a.amazonBiddingAppKey?.let { appKey ->
            AdRegistration.getInstance(appKey, AppContext.requireApplication())
            AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
            AdRegistration.useGeoLocation(a.isLocation)
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
            AdRegistration.enableTesting(testingEnabled)
        }
    }
}
