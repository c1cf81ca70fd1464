/*
 * Period, price and currency of a product. isSubscription is computed once, when the object is
 * built, from the period not being one-time.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class ProductDetails(val period: SubscriptionPeriod, val price: Double, val currency: String) {
    val isSubscription: Boolean = !period.isOneTime
}
