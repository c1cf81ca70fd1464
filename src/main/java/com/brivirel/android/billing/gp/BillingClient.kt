/*
 * Adapts the Google Play Billing library's client to the BillingService interface. One library
 * client is built in the constructor, and every method delegates to it, translating abstract sku
 * types with toGoogleSkuType and wrapping callbacks in listener adapters. Purchase queries are
 * bridged into coroutines through QueryPurchasesCallback, and queryPurchases blocks on that same
 * suspend path. Readiness checks read isReady at the moment of the call, so startConnection must
 * have completed successfully before setReadyListener or initialize can report ready.
 */
package com.brivirel.android.billing.gp

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient as GoogleBillingClient
import com.android.billingclient.api.BillingFlowParams as GoogleBillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brivirel.android.billing.abstraction.BillingConnectionListener
import com.brivirel.android.billing.abstraction.BillingFlowParams
import com.brivirel.android.billing.abstraction.BillingReadyListener
import com.brivirel.android.billing.abstraction.BillingResultCallback
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.ProductDetailsCallback
import com.brivirel.android.billing.abstraction.ProductDetailsParams
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.abstraction.PurchasesResult
import com.brivirel.android.billing.abstraction.ResponseCodeCallback
import com.brivirel.android.billing.abstraction.SkuDetailsParams
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryCallback
import com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategy
import com.brivirel.android.billing.gp.listeners.BillingConnectionListenerAdapter
import com.brivirel.android.billing.gp.listeners.BillingResultCallbackAdapter
import com.brivirel.android.billing.gp.listeners.ProductDetailsCallbackAdapter
import com.brivirel.android.billing.gp.listeners.PurchasesUpdatedListenerAdapter
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

@Suppress("EXPERIMENTAL_API_USAGE")
class BillingClient(context: Context,
                    purchasesUpdatedListener: PurchasesCallback) : BillingService {
    /**
     * Enables pending purchases and forwards every purchase update from the library to
     * purchasesUpdatedListener through the adapter, for the life of this instance.
     */
    private val billingClient =
        GoogleBillingClient.newBuilder(context).enablePendingPurchases().setListener(PurchasesUpdatedListenerAdapter(purchasesUpdatedListener)).build()

    /**
     * This is a getter rather than a stored tree because Timber.tag applies only to the next log
     * call; each access applies the tag again.
     */
    private val logger: Timber.Tree
        get() = Timber.tag("BillingClient (Google)")

    /**
     * Sends an acknowledge request for the token. Only the numeric response code reaches the
     * callback, and the library's debug message is dropped.
     */
    override fun consumePurchase(token: String, callback: ResponseCodeCallback) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
        billingClient.acknowledgePurchase(params) { billingResult -> callback.onResponseCode(billingResult.responseCode) }
    }

    override fun endConnection() {
        billingClient.endConnection()
    }

    override fun getStoreName(): String = "5.2.1"

    override fun querySkuDetails(params: SkuDetailsParams,
                                 listener: ProductDetailsCallback) {
        // Each sku becomes one product entry, and all entries use params.skuType. For example, two
        // ids under a subscription type produce two entries of the same Google product type.
        val googleParams = QueryProductDetailsParams.newBuilder().setProductList(params.skusList.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(toGoogleSkuType(params.skuType)).build()
        }).build()
        billingClient.queryProductDetailsAsync(googleParams, ProductDetailsCallbackAdapter(listener))
    }

    /**
     * Runs the suspend query under runBlocking, so the calling thread waits until the library
     * answers.
     */
    override fun queryPurchases(skuType: SkuType): PurchasesResult {
        return runBlocking {
            queryPurchasesSuspend(skuType)
        }
    }

    override suspend fun queryPurchasesAsync(skuType: SkuType): PurchasesResult {
        return queryPurchasesSuspend(skuType)
    }

    override fun queryPurchaseHistory(skuType: SkuType,
                                      listener: PurchaseHistoryCallback) {
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(toGoogleSkuType(skuType)).build()
        // records can be null, in which case it becomes an empty list. The listener therefore
        // always gets a non-null list alongside the converted result.
        billingClient.queryPurchaseHistoryAsync(params) { billingResult, records ->
            val result = billingResult.toBillingResult()
            records?.map { it.toPurchaseHistoryItem() }.let {
                listener.onHistoryLoaded(result, it.orEmpty())
            }
        }
    }

    /**
     * Reports the state at call time only; nothing is registered to signal a later connection.
     */
    override fun setReadyListener(listener: BillingReadyListener) {
        if (billingClient.isReady) {
            listener.onReady()
        } else {
            listener.onNotReady()
        }
    }

    /**
     * clientProvider runs only in the not-ready branch, and its value is passed to onNotReady.
     */
    override fun initialize(readyStrategy: ReadyStrategy, clientProvider: () -> Int) {
        if (billingClient.isReady) {
            readyStrategy.onReady()
        } else {
            readyStrategy.onNotReady(clientProvider.invoke())
        }
    }

    /**
     * Sends a consume request for params.purchaseToken; the adapter hands the library's result to
     * listener.
     */
    override fun queryProductDetails(params: ProductDetailsParams,
                                     listener: BillingResultCallback) {
        val builder = ConsumeParams.newBuilder().setPurchaseToken(params.purchaseToken)
        billingClient.consumeAsync(builder.build(), BillingResultCallbackAdapter(listener))
    }

    override fun launchBillingFlow(activity: AppCompatActivity,
                                   params: BillingFlowParams): Boolean {
        // Both checks throw IllegalArgumentException before any request is built. The cast below
        // also needs originalProduct to be this library's ProductDetails.
        require(params.productDetails.originalProduct != null) { "To start billing flow we should provide original JSON to create SkuDetails" }
        // A subscription needs an offer token. A non-subscription may omit it, and then no offer
        // token is set.
        require(!(params.isSubscription && params.offerToken == null)) { "To start billing flow for subscription product we should provide specific offer token" }

        val googleFlowParamsBuilder = GoogleBillingFlowParams.newBuilder()

        val productDetailsParamsBuilder =
            GoogleBillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(params.productDetails.originalProduct as ProductDetails
            )

        val offerToken = params.offerToken
        if (offerToken != null) {
            productDetailsParamsBuilder.setOfferToken(offerToken)
        }

        googleFlowParamsBuilder.setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))

        val oldSku = params.oldSku
        val purchaseToken = params.purchaseToken
        // Update params are attached only when both oldSku and purchaseToken are present. Only the
        // token is sent; oldSku just gates this branch.
        if (oldSku != null && purchaseToken != null) {
            val upgradeParamsBuilder = GoogleBillingFlowParams
                .SubscriptionUpdateParams
                .newBuilder()
                .setOldPurchaseToken(purchaseToken)
            val prorationMode = params.replaceSkusProrationMode
            // The proration mode is optional and is left unset when null.
            if (prorationMode != null) {
                upgradeParamsBuilder.setReplaceProrationMode(prorationMode.toGoogleProrationMode())
            }

            googleFlowParamsBuilder.setSubscriptionUpdateParams(upgradeParamsBuilder.build())
        }
        val googleParams = googleFlowParamsBuilder.build()

        // Returns true only for OK; any other code gives false with no detail. The purchase itself
        // is reported later through purchasesUpdatedListener.
        val responseCode = billingClient.launchBillingFlow(activity, googleParams).responseCode
        return responseCode == GoogleBillingClient.BillingResponseCode.OK
    }

    override fun startConnection(listener: BillingConnectionListener, activity: AppCompatActivity?) {
        billingClient.startConnection(BillingConnectionListenerAdapter(listener))
    }

    override fun getBillingType(): BillingType {
        return BillingType.GooglePlayType
    }

    /**
     * Suspends until QueryPurchasesCallback resumes it with the converted result. If the caller is
     * cancelled first, that late result is discarded.
     */
    private suspend fun queryPurchasesSuspend(skuType: SkuType): PurchasesResult {
        return suspendCancellableCoroutine { continuation ->
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(toGoogleSkuType(skuType))
                .build()
            billingClient.queryPurchasesAsync(params, QueryPurchasesCallback(continuation, this, skuType))
        }
    }

    /**
     * Holds the continuation of one purchase query and resumes it once with the library's
     * response, logging through the owning client.
     */
    private class QueryPurchasesCallback(
        private val continuation: CancellableContinuation<PurchasesResult>,
        private val client: BillingClient,
        private val skuType: SkuType
    ) : PurchasesResponseListener {

        override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
            // Skips a continuation that is no longer active, so a cancelled query neither logs nor
            // resumes.
            if (continuation.isActive) {
                val result = toPurchasesResult(billingResult, purchases)
                client.logger.d("queried purchase result for $skuType is $result")
                continuation.resume(result)
            }
        }
    }

    companion object
}
