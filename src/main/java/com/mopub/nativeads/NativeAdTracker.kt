/*
 * Reports native ad clicks and impressions to the analytics tracker off the caller's thread. Each
 * public call launches a coroutine on the default dispatcher. The coroutine reads the ad's base ad
 * class name and, via reflection, its private tracker URL set, then passes both on. A reflection
 * failure is logged and gives an empty list rather than stopping the report.
 */
package com.mopub.nativeads

import com.brivirel.ads.AdsLogger
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.hacker.ReflectionHacker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 *  Tracks native ad clicks and impressions.
 */
internal object NativeAdTracker : CoroutineScope {

    /**
     * SupervisorJob keeps one failed tracking coroutine from cancelling the others launched in
     * this scope.
     */
    private val trackingContext: CoroutineContext = Dispatchers.Default + SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = trackingContext

    private fun getAdClassName(ad: NativeAd): String {
        // Get class name from the base ad.
        return ad.baseNativeAd.javaClass.name
    }

    private fun getClickTrackers(ad: NativeAd): List<String> {
        return readTrackers(ad, "mClickTrackers")
    }

    private fun getImpressionTrackers(ad: NativeAd): List<String> {
        return readTrackers(ad, "mImpressionTrackers")
    }

    // Reads a tracker set field of NativeAd via reflection; empty on failure.
    @Suppress("UNCHECKED_CAST")
    private fun readTrackers(ad: NativeAd, fieldName: String): List<String> {
        // A missing field, a null value or a non-Set value fails here or at the cast, and falls
        // through to the empty list.
        return runCatching {
            (ReflectionHacker.getFieldValue(NativeAd::class.java, fieldName, ad) as Set<String>).toList()
        }.onFailure {
            AdsLogger.error(TAG, it.message, it)
        }.getOrElse {
            emptyList()
        }
    }

    fun trackClick(ad: NativeAd) {
        launch {
            AnalyticsTracker.get().trackNativeClick(getAdClassName(ad), getClickTrackers(ad))
        }
    }

    fun trackImpression(ad: NativeAd) {
        launch {
            AnalyticsTracker.get().trackNativeImp(getAdClassName(ad), getImpressionTrackers(ad))
        }
    }

    private const val TAG = "NativeAdTracker"
}
