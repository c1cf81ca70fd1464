/*
 * Implements AnalyticsTracker2 by sending impressions and clicks to BigFoot as AdEvents and load
 * failures as IlrdEvents. Each event is tagged with the fixed sdkVersion source string and the
 * advertiser name "applovin". AdFormat values are translated to BigFoot AdTypes.
 */
package com.brivirel.ads.analytics

import com.brivirel.ads.advertiser.AdFormat
import com.brivirel.ads.advertiser.analytics.AnalyticsTracker2
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.ad.AdEvent
import com.brivirel.bigfoot.model.events.ad.AdEventType
import com.brivirel.bigfoot.model.events.ad.AdType
import com.brivirel.bigfoot.model.events.ad.IlrdEvent
import com.brivirel.bigfoot.model.events.withSource

class BigfootAdAnalytics : AnalyticsTracker2 {

    /**
     * Attached to every event through withSource, so all events from this tracker share one
     * source.
     */
    private val sdkVersion = "com.brivirel.ads.advertiser.base:3.64.0"

    /**
     * Each map value is turned into a string with toString, so a Double 0.5 becomes "0.5". A null
     * map is passed on as null.
     */
    override fun trackImpression(placement: String, adFormat: AdFormat, value: Map<String, Any>?) {
        BigFoot.sendEvent(
            AdEvent(
                mapAdPlacementType(adFormat),
                AdEventType.IMPRESSION,
                placement,
                ADVERTISER_NAME,
                value?.mapValues { (_, any) -> any.toString() }
            ).withSource(
                sdkVersion
            )
        )
    }

    override fun trackClick(placement: String, adFormat: AdFormat, value: Map<String, Any>?) {
        BigFoot.sendEvent(
            AdEvent(
                mapAdPlacementType(adFormat),
                AdEventType.CLICK,
                placement,
                ADVERTISER_NAME,
                value?.mapValues { (_, any) -> any.toString() }
            ).withSource(
                sdkVersion
            )
        )
    }

    /**
     * The payload is forwarded unchanged, with no placement or format attached.
     */
    override fun trackLoadFailure(payload: String) {
        BigFoot.sendEvent(
            IlrdEvent(
                payload,
                ADVERTISER_NAME
            ).withSource(
                sdkVersion
            )
        )
    }

    /**
     * REWARDED maps to REWARD_VIDEO, and any AdFormat constant not listed maps to UNKNOWN.
     */
    private fun mapAdPlacementType(adFormat: AdFormat): AdType = when (adFormat) {
        AdFormat.BANNER -> AdType.BANNER
        AdFormat.APP_OPEN -> AdType.APP_OPEN
        AdFormat.INTERSTITIAL -> AdType.INTERSTITIAL
        AdFormat.REWARDED -> AdType.REWARD_VIDEO
        AdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.UNKNOWN
    }

    companion object {
        private const val ADVERTISER_NAME = "applovin"
    }
}
