/*
 * Builds an analytics event named Ads_Loaded_Per_Session that carries session duration, cached
 * inter count and banner count, each converted to a string attribute under a fixed key.
 */
package com.brivirel.myclockfree.events

import com.brivirel.bigfoot.model.events.AppEvent

class AdsLoadedPerSessionEvent(
    sessionDuration: Long,
    cachedInterCount: Int,
    bannerCount: Int
) : AppEvent("Ads_Loaded_Per_Session") {

    init {
        attach("Session_duration", sessionDuration.toString())
        attach("Cached_inter_count", cachedInterCount.toString())
        attach("Banner_count", bannerCount.toString())
    }

    companion object {
    }
}
