/*
 * Names the product type and SKUs that querySkuDetails looks up.
 */
package com.brivirel.android.billing.abstraction

data class SkuDetailsParams(val skuType: BillingService.SkuType, val skusList: List<String>)
