package com.dormevan.monopoly.product

import com.squareup.moshi.JsonClass

/**
 * A product bought once; read by [OneTimeProductJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class OneTimeProduct(
    val productId: String,
    val name: String,
    val title: String,
    val description: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val formattedPrice: String,
)
