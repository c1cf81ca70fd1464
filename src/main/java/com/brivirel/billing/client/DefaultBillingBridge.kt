/*
 * Implements the app-facing BillingManager on top of BillingClient and also serves as that
 * client's listener, relaying its callbacks to one registered BillingListener. setup creates the
 * client and its event tracker, and it must run before queryProducts or purchase. Without it,
 * queries return empty product sets and purchase throws IllegalStateException. queryProducts
 * converts loaded product details into ProductsSet entries. purchase resolves details for one
 * product id and then launches the purchase flow. destroy detaches and releases the client, after
 * which callbacks and calls do nothing.
 */
package com.brivirel.billing.client

import androidx.appcompat.app.AppCompatActivity
import com.brivirel.android.AppContext
import com.brivirel.android.bigfoot.offer.OfferType
import com.brivirel.android.billing.BillingContext
import com.brivirel.android.billing.BillingListener
import com.brivirel.android.billing.BillingManager
import com.brivirel.android.billing.ProductDetails2.InAppProduct
import com.brivirel.android.billing.ProductDetails2.SubscriptionProduct
import com.brivirel.android.billing.ProductsSet
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.billing.client.billing.BillingClient
import com.brivirel.billing.client.billing.ProductQuery
import com.brivirel.billing.client.billing.PurchaseRequest
import com.brivirel.billing.client.billing.RequestContext

class DefaultBillingBridge : BillingManager, BillingClient.Listener {

    /**
     * Callbacks that arrive before setListener or after destroy are silently dropped.
     */
    private var listener: BillingListener? = null
    private var billingClient: BillingClient? = null

    override fun onConnected() {
        listener?.onReady()
    }

    override fun onError(
        responseCode: Int,
        throwable: Throwable?
    ) {
        listener?.onError(responseCode, throwable)
    }

    /**
     * Purchase failures reach the listener through the same onError as connection errors, so the
     * listener sees only the code and the throwable.
     */
    override fun onPurchaseFailed(code: Int, throwable: Throwable) {
        listener?.onError(code, throwable)
    }

    override fun setListener(listener: BillingListener) {
        this.listener = listener
    }

    /**
     * Only the product id reaches the listener; the acknowledgement flag is not passed on.
     */
    override fun onPurchaseUpdated(
        purchase: Purchase2,
        isAcknowledged: Boolean
    ) {
        listener?.onPurchased(purchase.sku)
    }

    /**
     * The tracker takes its source and marketing context from this setup context, so later
     * contexts given to queryProducts or purchase do not change what the tracker sends.
     */
    override fun setup(context: BillingContext) {
        billingClient = BillingClient(
            AppContext.requireApplication(),
            this
        ).withEventTracker(BillingEventTracker(OfferType.DEFAULT, context.source, context.marketingContext))
    }

    override suspend fun queryProducts(
        subscriptions: List<String>,
        inApps: List<String>,
        context: BillingContext
    ): ProductsSet {
        // The screen id goes into currentApiLevel and the source into target; a missing client
        // gives an empty ProductsSet instead of an error.
        val queryResult = billingClient?.loadProducts(
            query = ProductQuery(
                subscriptions = subscriptions,
                inApps = inApps
            ),
            requestContext = RequestContext(
                currentApiLevel = context.screenId,
                target = context.source,
                userProperties = context.marketingContext
            )
        ) ?: return ProductsSet(
            subscriptions = emptyList(),
            inapps = emptyList()
        )
        // Every offer keeps all of its phases, e.g. an offer with a trial phase followed by a
        // monthly phase becomes two SubscriptionPhase entries in that order.
        return ProductsSet(
            subscriptions = queryResult.subscriptions
                .map { it.productDetails }
                .map { subscription ->
                    SubscriptionProduct(
                        productId = subscription.sku,
                        offers = subscription.subscriptionOffers
                            .map { offer ->
                                SubscriptionProduct.SubscriptionOffer(
                                    offerToken = offer.offerToken,
                                    basePlanId = offer.basePlanId,
                                    offerId = offer.offerId,
                                    tags = offer.tags,
                                    phases = offer.pricingPhases
                                        .map { phase ->
                                            SubscriptionProduct.SubscriptionPhase(
                                                price = phase.priceAmount,
                                                localizedPrice = phase.formattedPrice,
                                                currency = phase.currencyCode,
                                                period = phase.billingPeriod,
                                                cycleCount = phase.billingCycleCount
                                            )
                                        }
                                )
                            }
                    )
                },
            inapps = queryResult.inApps
                .filter { it.oneTimePurchaseOffer != null }
                .map { oneTimePurchase ->
                    InAppProduct(
                        productId = oneTimePurchase.sku,
                        price = oneTimePurchase.oneTimePurchaseOffer!!.priceAmount,
                        localizedPrice = oneTimePurchase.oneTimePurchaseOffer!!.formattedPrice,
                        currency = oneTimePurchase.oneTimePurchaseOffer!!.currencyCode
                    )
                }
        )
    }

    override suspend fun purchase(
        activity: AppCompatActivity,
        product: String,
        offerToken: String?,
        isSubscription: Boolean,
        context: BillingContext
    ) {
        val requestContext = RequestContext(
            currentApiLevel = context.screenId,
            target = context.source,
            userProperties = context.marketingContext
        )
        // With an offer token the subscription query is tried first; if it is empty or returns
        // nothing, the plain product-details query is used, and it is the only query when there is
        // no token.
        var productDetails: ProductDetails2? = null
        if (offerToken != null) {
            val queryResult = billingClient?.querySubscriptionDetails(
                listOf(product),
                requestContext
            )
            productDetails = queryResult?.firstOrNull()?.productDetails
        }
        if (productDetails == null) {
            productDetails = billingClient?.queryProductDetails(
                listOf(product),
                requestContext = requestContext
            )?.firstOrNull()
        }
        // Also reached when billingClient is null, since both queries then yield null.
        if (productDetails == null) throw IllegalStateException("Unable to load product with id: $product")
        // The offer token is passed through as given and no account id is attached.
        billingClient?.launchPurchase(
            activity = activity,
            request = PurchaseRequest(
                product = productDetails,
                subscriptionOfferToken = offerToken,
                currentApiLevel = context.screenId,
                target = context.source,
                accountId = null,
                isSubscription = isSubscription,
                userProperties = context.marketingContext
            )
        )
    }

    override fun destroy() {
        // The listener is cleared first, so callbacks raised while the client is removed and
        // released are not relayed.
        listener = null
        billingClient?.removeListener(this)
        billingClient?.release()
        billingClient = null
    }
}
