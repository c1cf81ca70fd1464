package com.brivirel.android.billing.abstraction

/**
 * Names the purchase that [BillingService.queryProductDetails] works on by its token.
 */
data class ProductDetailsParams(val purchaseToken: String)
