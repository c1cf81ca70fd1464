/*
 * Builds a "PurchaseIdentifiers" event from product id, purchase token and purchase time.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.domain.entities.PicoEvent

fun PicoEvent.Companion.buildPurchaseIdentifiersEvent(
    productId: String,
    purchaseToken: String,
    purchaseTimeMillis: Long,
    additionalInfo: JsonObject = JsonObject(),
): PicoEvent {
    val json = JsonObject()
    json.putString("product_id", productId)
    json.putString("purchase_token", purchaseToken)
    json.putNumber("purchase_time", purchaseTimeMillis)
    // The additional info is merged into the top-level payload with the three identifier fields.
    return create("PurchaseIdentifiers", json.merge(additionalInfo))
}
