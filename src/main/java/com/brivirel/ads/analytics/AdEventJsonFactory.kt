/*
 * Serializes one MaxAd's revenue details and the AppLovin SDK's configured country code into a
 * flat JSON string, with mediation fixed to "applovin".
 */
package com.brivirel.ads.analytics

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.google.gson.JsonObject

object AdEventJsonFactory {

    fun buildAdEventJson(ad: MaxAd, context: Context): String {
        val params = JsonObject().apply {
            addProperty("revenue", ad.revenue)
            addProperty("country_code", AppLovinSdk.getInstance(context).configuration.countryCode)
            addProperty("network_name", ad.networkName)
            addProperty("ad_unit_id", ad.adUnitId)
            addProperty("ad_format", ad.format.label)
            // The placement and creative_id keys are left out entirely when absent, rather than
            // written as JSON null.
            ad.placement?.let {
                addProperty("placement", it)
            }
            ad.creativeId?.let {
                addProperty("creative_id", it)
            }
            addProperty("network_placement_id", ad.networkPlacement)
            addProperty("mediation", "applovin")
        }
        return params.toString()
    }

}
