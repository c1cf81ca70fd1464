/*
 * Reports rewarded ad clicks and impressions, keyed by ad unit id, to the analytics tracker. Each
 * call launches a coroutine on the default dispatcher. It reflects into the rewarded ad manager
 * singleton to get the map from ad unit id to adapter, looks up the unit and reports the adapter's
 * base ad class name. An unknown unit or a null class name reports nothing.
 */
package com.mopub.rewarded

import com.brivirel.ads.AdsLogger
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.hacker.ReflectionHacker
import com.mopub.mobileads.AdAdapter
import com.mopub.mobileads.MoPubRewardedAdManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 *  Tracks rewarded ad clicks and impressions.
 */
internal object RewardedAdTracker : CoroutineScope {

    private val trackingContext: CoroutineContext = Dispatchers.Default + SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = trackingContext

    // Reads the ad unit to adapter map of MoPubRewardedAdManager via reflection; empty on failure.
    @Suppress("UNCHECKED_CAST")
    fun getAdAdapters(): Map<String, AdAdapter> {
        // This takes two reflective hops: first the static sInstance singleton, then its
        // mRewardedAdData object. The map field is read from that object's runtime class. Any
        // failure, including a null map, is logged or defaulted and gives an empty map.
        return runCatching {
            val rewardedAdData =
                ReflectionHacker.getFieldValue(
                    MoPubRewardedAdManager::class.java, "mRewardedAdData", ReflectionHacker.getFieldValue(
                        MoPubRewardedAdManager::class.java, "sInstance"
                    )
                )
            ReflectionHacker.getFieldValue(
                rewardedAdData.javaClass,
                "mAdUnitToAdAdapterMap",
                rewardedAdData
            ) as Map<String, AdAdapter>?
        }.onFailure {
            AdsLogger.error(TAG, it.message, it)
        }.getOrNull() ?: emptyMap()
    }

    fun trackClick(adUnitId: String) {
        launch {
            getAdAdapters()[adUnitId]?.baseAdClassName?.let { adClassName ->
                AnalyticsTracker.get().trackRewardedClick(adClassName)
            }
        }
    }

    fun trackImpression(adUnitId: String) {
        launch {
            getAdAdapters()[adUnitId]?.baseAdClassName?.let { adClassName ->
                AnalyticsTracker.get().trackRewardedImp(adClassName)
            }
        }
    }

    private const val TAG = "RewardedAdTracker"
}
