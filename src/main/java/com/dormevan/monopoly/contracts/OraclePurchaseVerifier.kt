/*
 * Holds the Moshi request body that lists the purchases to be verified.
 */
package com.dormevan.monopoly.contracts

import com.squareup.moshi.JsonClass

/**
 * The body sent to have purchases verified.
 */
object OraclePurchaseVerifier {
    @JsonClass(generateAdapter = true)
    data class Request(val purchases: List<Purchase>) {
        /**
         * Only purchaseToken is required. orderId, packageName and productId may be null.
         */
        @JsonClass(generateAdapter = true)
        data class Purchase(
            val orderId: String?,
            val packageName: String?,
            val productId: String?,
            val purchaseTime: Long,
            val purchaseToken: String,
        )
    }
}
