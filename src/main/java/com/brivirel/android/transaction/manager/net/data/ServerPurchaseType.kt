/*
 * Tells whether a ServerPurchase is a one-time product or a subscription.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerPurchaseType { INAPP, SUBSCRIPTION }
