/*
 * Picks a banner ad unit id for a screen and banner position, reading most ids from Firebase
 * Remote Config by key. The default bottom banner can instead come from the ads manager's banner
 * config, and the nightstand bottom key depends on the SDK's distribution type.
 */
package com.brivirel.myclockfree.ads

import com.brivirel.ads.AdsManager
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.DistributionType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AdUnitResolver {

    /**
     * Initialized on first access with no locking, so first use is expected from a single thread.
     */
    private val remoteConfig by lazy(LazyThreadSafetyMode.NONE) { FirebaseRemoteConfig.getInstance() }

    fun getAdUnitId(screen: BannerScreen, position: BannerPosition): String {
        return when (screen) {
            BannerScreen.Default -> getDefaultAdUnitId(position)
            BannerScreen.Nightstand -> getNightstandAdUnitId(position)
        }
    }

    private fun getDefaultAdUnitId(position: BannerPosition): String {
        return when (position) {
            BannerPosition.Top -> remoteConfig.getString("ad_unit_banner_default_top_GP")
            // This remote flag decides whether the default bottom id comes from Remote Config or
            // from the ads manager.
            BannerPosition.Bottom -> if (remoteConfig.getBoolean("ad_unit_banner_remote_config")) {
                remoteConfig.getString("ad_unit_banner_default_bottom_GP")
            } else {
                // A null banner key becomes an empty string, so the method never returns null.
                AdsManager.getInstance().bannerConfig.key.orEmpty()
            }
        }
    }

    private fun getNightstandAdUnitId(position: BannerPosition): String {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        return when (position) {
            BannerPosition.Top -> remoteConfig.getString("ad_unit_banner_nightstand_top_GP")
            BannerPosition.Bottom -> remoteConfig.getString(
                when (SdkInitializer.distributionType) {
                    DistributionType.GOOGLE -> "ad_unit_banner_nightstand_GP"
                    else -> "ad_unit_banner_nightstand_OEM"
                }
            )
        }
    }

    enum class BannerScreen {
        Default,
        Nightstand
    }

    enum class BannerPosition {
        Top,
        Bottom
    }
}
