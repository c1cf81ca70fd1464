/*
 * Supplies settings to the platform, ads and OEM libraries through one object that implements all
 * four interfaces. Nearly every value is fixed: debug, test and logging are off, no activities are
 * excluded, distribution is Google and the OEM flag is false. Premium configuration is read from
 * the app on each access. The attribution listener keeps the latest Adjust campaign in private
 * shared preferences.
 */
package com.brivirel.myclockfree.platforms

import android.app.Activity
import android.content.Context
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.brivirel.ads.AdsSettings
import com.brivirel.android.AppConfiguration
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.InitSettings
import com.brivirel.myclockfree.App
import com.brivirel.platforms.oem.OemFlagSource
import timber.log.Timber

/**
 * Initialization configuration for the platform libraries: config file paths, premium state,
 * distribution type and the Adjust attribution handling.
 *
 * @see AppConfiguration
 * @see InitSettings
 */
class PlatformConfig : InitSettings, AppConfiguration, AdsSettings, OemFlagSource {

    /**
     * The value given as appId is the path of the platforms config file.
     */
    override val appId get() = "platforms/platforms_config.json"

    override val isDebugMode get() = false

    override fun isTestMode() = false

    override fun isLoggingEnabled() = false

    override fun getExcludedActivities() = setOf<Class<out Activity>>()

    override val distributionType get() = DistributionType.GOOGLE

    /**
     * This is evaluated on every read, so it follows App.isPremium after a purchase or consume
     * rather than keeping the startup value.
     */
    override val premiumConfiguration: PremiumConfiguration get() {
        return if (App.getInstance().isPremium) {
            PremiumConfiguration.PREMIUM
        } else {
            PremiumConfiguration.FREE
        }
    }

    override fun getAttributionListener(): OnAttributionChangedListener = OnAttributionChangedListener { attribution: AdjustAttribution ->
        Timber.d("attribution %s", attribution.campaign)
        if (attribution.campaign?.isEmpty() == true) {
            // an empty campaign is stored as well
        }
        val app: App = App.getInstance()
        // The campaign is saved under "adjust_tail" in the "AdjustPromoHelper" file. A null
        // campaign makes putString remove the key, and apply writes asynchronously.
        app
            .getSharedPreferences("AdjustPromoHelper", Context.MODE_PRIVATE)
            .edit()
            .putString("adjust_tail", attribution.campaign)
            .apply()
    }

    override fun isOem(): Boolean = false

    override fun getAdsConfigPath() = "ads/config_oem.json"
}
