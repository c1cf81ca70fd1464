package com.dormevan.oracle.models

import com.squareup.moshi.JsonClass

/**
 * The user's products, by kind; read by [ProductsJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class Products(
    val consumables: List<Consumable> = emptyList(),
    val nonConsumables: List<NonConsumable> = emptyList(),
    val subscriptions: List<Subscription> = emptyList(),
)
