/*
 * Builds a purchase analytics event named after the flow stage, filling its data with string
 * values chosen by the flow's subtype. Started copies every key of the product JSON. Finished and
 * Failed put product and outcome fields one by one. Every stage then adds the screen id, and adds
 * the marketing context only when it is non-empty.
 */
package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJsonString
import com.brivirel.bigfoot.util.toLowerName

/**
 * Purchase related events
 *
 * @constructor Purchase event with given flow
 * @property flow Purchase flow
 */
internal class PurchaseEvent(val flow: PurchaseFlow) : BigFootEvent(flow.name) {

    override val type = EventType.PURCHASE

    init {
        when (flow) {
            is PurchaseFlow.Started -> {
                val json = flow.product.toJson()
                for (key in json.keys()) {
                    // Each JSON value is stored as its text, so a numeric price_amount_micros of
                    // 990000 becomes "990000"; fields skipped by putIfNotNull never appear here.
                    data.putString(key, json.get(key).toString())
                }
            }
            is PurchaseFlow.Finished -> {
                putNullableString("product_id", flow.productId)
                putNullableString("price", flow.price)
                putNullableString("period", flow.period)
                putNullableString(
                    "transaction_id",
                    flow.transactionId
                )
                putNullableString("transaction_state", flow.state.toLowerName())
            }
            is PurchaseFlow.Failed -> {
                putNullableString("product_id", flow.productId)
                putNullableString("price", flow.price)
                putNullableString("period", flow.period)
                // The Int error code is stored as text, so 7 becomes "7".
                putNullableString(
                    "error_code",
                    flow.code.toString()
                )
                putNullableString(
                    "error_description",
                    flow.description
                )
            }
        }
        putNullableString("screen_id", flow.sourceScreen)
        // An empty map writes no marketing_context key at all, rather than an empty JSON string.
        if (flow.context.isNotEmpty()) {
            putNullableString(
                "marketing_context",
                flow.context.removeAmPrefix().toJsonString()
            )
        }
    }

    companion object
}
