package com.brivirel.ads.advertiser.analytics

import com.brivirel.ads.advertiser.AdFormat
import com.brivirel.ads.advertiser.AdType

/**
 * An ad analytics backend. As an [AnalyticsSink] it takes the tracker's clicks, impressions and
 * revenue payloads (the impression-level revenue data).
 */
interface AnalyticsTracker2 : AnalyticsSink {
    fun trackImpression(placement: String, adFormat: AdFormat, value: Map<String, Any>?)

    fun trackClick(placement: String, adFormat: AdFormat, value: Map<String, Any>?)

    fun trackLoadFailure(payload: String)

    override fun logClick(mediator: String, type: AdType, revenue: Map<String, Any>?) = trackClick(mediator, type, revenue)

    override fun logImpression(mediator: String, type: AdType, revenue: Map<String, Any>?) = trackImpression(mediator, type, revenue)

    override fun logRevenue(payload: String) = trackLoadFailure(payload)
}
