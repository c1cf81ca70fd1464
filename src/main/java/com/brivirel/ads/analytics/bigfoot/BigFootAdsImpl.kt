/*
 * Turns ad clicks, impressions and impression-level revenue reports into BigFoot analytics events.
 * Each public method builds an event from its arguments, tags it with the fixed source string and
 * hands it straight to BigFoot.event. No state is shared between calls. Ad formats are translated
 * to BigFoot ad types on the way.
 */
package com.brivirel.ads.analytics.bigfoot

import androidx.annotation.Keep
import com.brivirel.ads.advertiser.AdFormat
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.bigfoot.model.events.ad.AdEventType
import com.brivirel.bigfoot.model.events.ad.AdIlrdEvent
import com.brivirel.bigfoot.model.events.ad.AdType
import com.brivirel.bigfoot.model.events.ad.AdsEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentStatus
import com.mopub.common.privacy.ConsentStatus

@Keep
internal class BigFootAdsImpl() : AdsAnalytics {

    /**
     * Every event sent from this class is stamped with this string through withSource, so the
     * events can be grouped by the module that produced them.
     */
    private val source = "com.brivirel.ads.advertiser.base:3.41.0"

    @Suppress("DEPRECATION")
    private fun ConsentStatus.toBigFootStatus() = when (this) {
        ConsentStatus.UNKNOWN -> GdprConsentStatus.UNDEFINED
        ConsentStatus.EXPLICIT_YES -> GdprConsentStatus.GRANTED
        ConsentStatus.EXPLICIT_NO -> GdprConsentStatus.DENIED
        ConsentStatus.DNT -> GdprConsentStatus.DENIED
        ConsentStatus.POTENTIAL_WHITELIST -> GdprConsentStatus.DENIED
        else -> GdprConsentStatus.UNDEFINED
    }

    /**
     * Only these four formats have a direct match, and REWARDED becomes REWARD_VIDEO. Any other
     * format is still reported, with the type UNKNOWN.
     */
    private fun AdFormat.toBigFootType() = when (this) {
        AdFormat.BANNER -> AdType.BANNER
        AdFormat.INTERSTITIAL -> AdType.INTERSTITIAL
        AdFormat.NATIVE -> AdType.NATIVE
        AdFormat.REWARDED -> AdType.REWARD_VIDEO
        else -> AdType.UNKNOWN
    }

    override fun trackClick(
        name: String,
        adUnit: String,
        format: AdFormat,
        params: Map<String, Any>?
    ) {
        // Every parameter value is converted with toString, so a value of 3 is sent as "3". A null
        // params map is passed on as null, not as an empty map.
        val ads = com.brivirel.bigfoot.model.events.ad.AdsEvent(
            format.toBigFootType(),
            AdEventType.CLICK,
            adUnit,
            name,
            params?.mapValues { it.value.toString() }
        ).withSource(source)
        BigFoot.event(ads)
    }

    override fun trackIlrd(name: String, adUnit: String) {
        // An ILRD event holds only the ad unit and the name, with no format or params.
        val ilrd = AdIlrdEvent(
            adUnit,
            name
        ).withSource(source)
        BigFoot.event(ilrd)
    }

    override fun trackImpression(
        name: String,
        adUnit: String,
        format: AdFormat,
        params: Map<String, Any>?
    ) {
        // This is built the same way as the click event, except that the event type is IMPRESSION.
        val imp = AdsEvent(
            format.toBigFootType(),
            AdEventType.IMPRESSION,
            adUnit,
            name,
            params?.mapValues { it.value.toString() }
        ).withSource(source)
        BigFoot.event(imp)
    }
}
