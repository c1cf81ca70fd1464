/*
 * Builds and records an ad revenue event. The builder writes the ad fields, with currency and
 * value nested under "ad_revenue", into "action_info" alongside "action_kind" "ad_revenue", and
 * names the event "AdsRevenue". trackAdRevenue forwards its arguments to that builder and hands
 * the event to Pico.track.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent

fun PicoEvent.Companion.buildAdRevenueEvent(
    type: String,
    location: String,
    responseId: String?,
    unitId: String,
    mediator: String,
    network: String?,
    currencyCode: String,
    revenueValue: Float,
    additionalInfo: JsonObject,
): PicoEvent {
    val json = JsonObject()
    json.putString("action_kind", "ad_revenue")
    val actionJson = JsonObject().apply {
        putString("ad_type", type)
        putString("ad_location", location)
        // A null response id or network leaves its key out of the payload entirely, rather than
        // writing a JSON null.
        responseId?.let {
            putString("ad_response_id", responseId)
        }
        putString("ad_unit_id", unitId)
        putString("ad_mediator", mediator)
        network?.let {
            putString("ad_network", network)
        }
        putObject("ad_revenue", JsonObject().apply {
            putString("currency", currencyCode)
            putNumber("value", revenueValue)
        })
    }
    // The caller's extra fields are merged into the action object, not into the top-level payload,
    // so they sit beside ad_type and ad_unit_id.
    json.putObject("action_info", actionJson.merge(additionalInfo))
    return create("AdsRevenue", json)
}


fun Pico.trackAdRevenue(
    type: String,
    location: String,
    responseId: String?,
    unitId: String,
    mediator: String,
    network: String?,
    currencyCode: String,
    revenueValue: Float,
    additionalInfo: JsonObject = JsonObject(),
) {
    val adRevenueEvent = PicoEvent.buildAdRevenueEvent(
        type = type,
        location = location,
        responseId = responseId,
        unitId = unitId,
        mediator = mediator,
        network = network,
        currencyCode = currencyCode,
        revenueValue = revenueValue,
        additionalInfo = additionalInfo,
    )
    track(adRevenueEvent)
}
