package com.brivirel.billing.client.billing

/**
 * The product ids to look up, subscriptions and in-app products apart.
 */
data class ProductQuery(
    val subscriptions: List<String>,
    val inApps: List<String>
)

/**
 * The name that the app gives the product query.
 */
typealias ProductDetailsRequest = ProductQuery
