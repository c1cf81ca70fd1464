/*
 * Converts between Play Billing's types and the billing abstraction's types. The functions on
 * SkuType and ReplaceSkusProrationMode convert toward Play. The rest turn Play results, purchases,
 * history records and product details into the abstraction's types, and the listener adapters use
 * several of them. The whens over the abstraction's enums name every constant, so a new constant
 * fails to compile until it is mapped. The whens over Play's int constants end in an else that
 * catches any other code.
 */
package com.brivirel.android.billing.gp

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingFlowParams.ProrationMode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.brivirel.android.billing.abstraction.BillingResult
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.OneTimePurchaseOffer
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.PurchasesResult
import com.brivirel.android.billing.abstraction.ReplaceSkusProrationMode
import com.brivirel.android.billing.abstraction.SubscriptionPricingPhase
import com.brivirel.android.billing.abstraction.SubscriptionProductOffer
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryItem
import com.brivirel.android.verification.data.SubscriptionPeriod

/**
 * Conversions between Play Billing's types and the billing abstraction's.
 */
internal fun toGoogleSkuType(skuType: SkuType): String = when (skuType) {
    SkuType.INAPP -> ProductType.INAPP
    SkuType.SUBS -> ProductType.SUBS
}

/**
 * Keeps only the response code and the debug message of Play's result.
 */
internal fun com.android.billingclient.api.BillingResult.toBillingResult() = BillingResult(responseCode, debugMessage)

/**
 * Only the record's first product is kept, and a record with an empty products list makes first()
 * throw.
 */
internal fun PurchaseHistoryRecord.toPurchaseHistoryItem() =
    PurchaseHistoryItem(products.first(), purchaseToken, purchaseTime, developerPayload)

internal fun ReplaceSkusProrationMode.toGoogleProrationMode(): Int = when (this) {
    ReplaceSkusProrationMode.IMMEDIATE_WITH_TIME_PRORATION -> ProrationMode.IMMEDIATE_WITH_TIME_PRORATION
    ReplaceSkusProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE -> ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
    ReplaceSkusProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE -> ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE
    ReplaceSkusProrationMode.IMMEDIATE_WITHOUT_PRORATION -> ProrationMode.IMMEDIATE_WITHOUT_PRORATION
    ReplaceSkusProrationMode.DEFERRED -> ProrationMode.DEFERRED
}

/**
 * The response code appears twice, once as its own field and once inside the converted result; the
 * purchases keep their order.
 */
internal fun toPurchasesResult(billingResult: com.android.billingclient.api.BillingResult, purchases: List<Purchase>) =
    PurchasesResult(billingResult.responseCode, billingResult.toBillingResult(), purchases.map { it.toPurchase2() })

/**
 * Each purchase keeps only its first product as the sku. A null orderId becomes an empty string,
 * and subscriptionId is always null.
 */
internal fun Purchase.toPurchase2() = Purchase2(
    purchaseState = when (purchaseState) {
        // PURCHASED and PENDING map by name; any other state value, such as Play's
        // UNSPECIFIED_STATE, becomes UNSPECIFIED_STATE.
        Purchase.PurchaseState.PURCHASED -> Purchase2.PurchaseState.PURCHASED
        Purchase.PurchaseState.PENDING -> Purchase2.PurchaseState.PENDING
        else -> Purchase2.PurchaseState.UNSPECIFIED_STATE
    },
    sku = products.first(),
    purchaseToken = purchaseToken,
    isAcknowledged = isAcknowledged,
    packageName = packageName,
    developerPayload = developerPayload,
    orderId = orderId.orEmpty(),
    purchaseTime = purchaseTime,
    isAutoRenewing = isAutoRenewing,
    subscriptionId = null,
    originalJson = originalJson
)

/**
 * The Play object is kept as originalProduct, and any product type other than SUBS becomes INAPP.
 * A null subscriptionOfferDetails gives an empty offer list, and each phase's billing period
 * string is wrapped in a SubscriptionPeriod.
 */
internal fun ProductDetails.toProductDetails2() = ProductDetails2(
    originalProduct = this,
    sku = productId,
    name = name,
    title = title,
    description = description,
    type = if (productType == ProductType.SUBS) SkuType.SUBS else SkuType.INAPP,
    subscriptionOffers = subscriptionOfferDetails.orEmpty().map { offer ->
        SubscriptionProductOffer(
            offer.offerToken,
            offer.basePlanId,
            offer.offerId,
            offer.pricingPhases.pricingPhaseList.map { phase ->
                SubscriptionPricingPhase(
                    phase.priceAmountMicros,
                    phase.priceCurrencyCode,
                    phase.formattedPrice,
                    SubscriptionPeriod(phase.billingPeriod),
                    phase.billingCycleCount,
                    when (phase.recurrenceMode) {
                        // INFINITE_RECURRING and FINITE_RECURRING map by name; every other mode,
                        // NON_RECURRING included, falls to NON_RECURRING.
                        ProductDetails.RecurrenceMode.INFINITE_RECURRING -> SubscriptionPricingPhase.RecurrenceMode.INFINITE_RECURRING
                        ProductDetails.RecurrenceMode.FINITE_RECURRING -> SubscriptionPricingPhase.RecurrenceMode.FINITE_RECURRING
                        else -> SubscriptionPricingPhase.RecurrenceMode.NON_RECURRING
                    }
                )
            },
            offer.offerTags
        )
    },
    oneTimePurchaseOffer = oneTimePurchaseOfferDetails?.let {
        // Null when Play gives no one-time offer details, as for subscription products.
        OneTimePurchaseOffer(it.priceAmountMicros, it.priceCurrencyCode, it.formattedPrice)
    }
)
