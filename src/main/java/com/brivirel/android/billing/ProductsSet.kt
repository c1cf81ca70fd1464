/*
 * Holds the result of queryProducts, with subscriptions and in-app products kept in separate
 * lists.
 */
package com.brivirel.android.billing

data class ProductsSet(
    val subscriptions: List<ProductDetails2.SubscriptionProduct>,
    val inapps: List<ProductDetails2.InAppProduct>
)
