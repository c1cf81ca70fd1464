/*
 * Separates one-time in-app products from subscriptions in PurchaseData.
 */
package com.brivirel.android.transaction.manager.model.data

enum class ProductType { INAPP, SUBSCRIPTION }
