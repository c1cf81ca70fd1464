/*
 * Turns purchase-start, purchase-finish and purchase-failure notifications into analytics events
 * and forwards them through one BigFootOfferContextHolder, which is set up at construction with
 * the offer type and an optional "source" parameter. Each event method passes the fixed client id
 * and the constructor's marketing context along with its own data. For a start event, the
 * product's price data comes from its one-time offer when there is no offer token. With a token,
 * it comes from the single-phase base plan that findPricingPhase locates. Purchase states are
 * mapped to transaction states before the finish event is sent.
 */
package com.brivirel.billing.client

import com.brivirel.android.bigfoot.offer.BigFootOfferContextHolder
import com.brivirel.android.bigfoot.offer.OfferType
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.SubscriptionPricingPhase
import com.brivirel.bigfoot.model.events.PurchaseFlow

internal class BillingEventTracker(
    offerScreenType: OfferType,
    source: String?,
    private val marketingContext: Map<String, String>
) {

    /**
     * Fixed identifier sent with every start, finish and failure event.
     */
    private val clientId = "com.brivirel.billing.client:2.64.0"

    /**
     * Built once per tracker: the params map holds "source" only when a non-null source was given,
     * otherwise it is empty; outside code can read the holder but only this class can assign it.
     */
    var offerContext: BigFootOfferContextHolder =
        BigFootOfferContextHolder()
            .withParams(HashMap<String, String>().apply { if (source != null) put("source", source) })
            .withType(offerScreenType)
        private set

    // Single-phase pricing of the base plan that the offer with the given token belongs to.
    fun findPricingPhase(details: ProductDetails2, offerToken: String): SubscriptionPricingPhase? {
        val productOffer = details.subscriptionOffers.find { it.offerToken == offerToken }
        // An unknown token, or no offers at all, yields null here, so callers get no phase.
        val basePlanId = productOffer?.basePlanId ?: return null
        // The base plan entry is the offer with no offerId and exactly one phase, e.g. token "t1"
        // on offer "promo" of plan "monthly" resolves to the one-phase "monthly" entry with
        // offerId null, and its only phase is returned.
        val basePlanPricingPhases = details.subscriptionOffers
            .filter { it.pricingPhases.size == 1 && it.offerId == null }
            .find { it.basePlanId == basePlanId }
        return basePlanPricingPhases?.pricingPhases?.firstOrNull()
    }

    fun onPurchaseStarted(
        productDetails: ProductDetails2,
        productId: String,
        offerToken: String?,
    ) {
        val flow: PurchaseFlow.Started.ProductDetails

        // No token means a one-time product: the `!!` reads throw if the product has no one-time
        // offer, and period and free-trial fields are sent empty.
        if (offerToken == null) {
            flow = PurchaseFlow.Started.ProductDetails(
                sku = productDetails.sku,
                period = "",
                priceAmountMicros = productDetails.oneTimePurchaseOffer!!.priceAmountMicros,
                priceCurrencyCode = productDetails.oneTimePurchaseOffer!!.currencyCode,
                price = productDetails.oneTimePurchaseOffer!!.formattedPrice,
                priceLocale = productDetails.oneTimePurchaseOffer!!.priceDigits,
                originalPriceAmountMicros = productDetails.oneTimePurchaseOffer!!.priceAmountMicros,
                freeTrialPeriod = "",
                introductoryInfo = PurchaseFlow.Started.IntroductoryInfo(
                    price = "",
                    period = "",
                    cycles = 0
                )
            )
        } else {
            // When no matching base plan phase exists, no start event is sent at all.
            val pricingPhase = findPricingPhase(productDetails, offerToken) ?: return

            // Intro fields are always sent empty, and the price is reused as the original price.
            flow = PurchaseFlow.Started.ProductDetails(
                sku = productDetails.sku,
                period = pricingPhase.billingPeriod.isoPeriod,
                priceAmountMicros = pricingPhase.priceAmountMicros,
                priceCurrencyCode = pricingPhase.currencyCode,
                price = pricingPhase.formattedPrice,
                priceLocale = pricingPhase.priceDigits,
                originalPriceAmountMicros = pricingPhase.priceAmountMicros,
                freeTrialPeriod = "",
                introductoryInfo = PurchaseFlow.Started.IntroductoryInfo(
                    price = "",
                    period = "",
                    cycles = 0
                )
            )
        }

        // The product id is sent in the screen slot, the client id as the source.
        offerContext.purchaseStarted(
            flow,
            productId,
            clientId,
            marketingContext
        )
    }

    /**
     * Only PURCHASED and PENDING keep their meaning; any other state is reported as
     * UNSPECIFIED_STATE.
     */
    fun toBigFootState(state: Purchase2.PurchaseState): PurchaseFlow.Finished.TransactionState =
        when (state) {
            Purchase2.PurchaseState.PURCHASED -> PurchaseFlow.Finished.TransactionState.PURCHASED
            Purchase2.PurchaseState.PENDING -> PurchaseFlow.Finished.TransactionState.PENDING
            else -> PurchaseFlow.Finished.TransactionState.UNSPECIFIED_STATE
        }

    fun onPurchaseFinished(
        transactionId: String,
        token: String,
        receipt: String,
        signature: String,
        state: Purchase2.PurchaseState,
        signedData: String
    ) {
        // Every argument is forwarded unchanged except the state, which is converted first.
        offerContext.purchaseFinished(
            transactionId,
            token,
            receipt,
            signature,
            toBigFootState(state),
            signedData,
            clientId,
            marketingContext
        )
    }

    fun onPurchaseFailed(
        originalOrderId: String,
        hash: String,
        source: String,
        code: Int,
        description: String,
        skuFailed: String
    ) {
        // The caller's own source string is sent as well as the fixed client id.
        offerContext.purchaseFailed(
            originalOrderId,
            hash,
            source,
            code,
            description,
            skuFailed,
            clientId,
            marketingContext
        )
    }
}
