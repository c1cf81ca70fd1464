/*
 * Wraps a store billing service behind coroutine calls and listener callbacks. Construction
 * creates the service, whose purchase updates go to onPurchasesUpdated, and starts the connection.
 * A successful setup notifies each listener and then launches a restore that reports owned
 * subscriptions and in-app products. A purchase runs in two halves: launchPurchase stores the
 * request in pendingRequest, and the store's later answer takes it back to match the bought
 * product, track the outcome and hand it to the transaction manager. Every reported purchase
 * passes through report, which acknowledges it when needed and notifies the listeners. release
 * leaves no listener to call and ends the connection.
 */
package com.brivirel.billing.client.billing

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.brivirel.android.bigfoot.offer.BigFootOfferContextHolder
import com.brivirel.android.billing.abstraction.BillingConnectionListener
import com.brivirel.android.billing.abstraction.BillingFlowParams
import com.brivirel.android.billing.abstraction.BillingResult
import com.brivirel.android.billing.abstraction.BillingResultCallback
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.ProductDetailsParams
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.abstraction.ResponseCodeCallback
import com.brivirel.android.billing.abstraction.SkuDetailsParams
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryCallback
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryItem
import com.brivirel.android.billing.abstraction.init.client.BillingClientFactoryProvider
import com.brivirel.android.billing.abstraction.init.codes.ResponseCodeDefinerProvider
import com.brivirel.android.transaction.manager.TransactionManager
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import com.brivirel.billing.client.BillingEventTracker
import com.brivirel.billing.client.BillingException
import com.brivirel.billing.client.BillingLogger
import com.brivirel.billing.client.LoadSkuDetailsException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The app's billing client: product details, the purchase flow, owned purchases and their history,
 * and consuming, on the store's [BillingService] that the platform loads by name. It connects at
 * once; when connected it reports the owned purchases to its listeners as restored.
 */
class BillingClient(context: Context, listener: Listener) {

    /**
     * Billing events; each has an empty default, so a listener takes only those it needs.
     */
    interface Listener {
        /**
         * Called after a successful setup, before checkHistory on the same listener and before any
         * restored purchase is reported.
         */
        fun onConnected() {}

        /**
         * Called with the failing code when setup fails, and no connect or restore follows.
         */
        fun onError(responseCode: Int, throwable: Throwable?) {}

        /**
         * Called for every reported purchase in any state. The flag is read before an acknowledge
         * request is answered, so a purchase being acknowledged just now arrives as false.
         */
        fun onPurchaseUpdated(purchase: Purchase2, isAcknowledged: Boolean) {}

        /**
         * Called only for purchased ones; isRestored is true when the purchase is reported by the
         * restore after connecting.
         */
        fun onPurchaseCompleted(purchase: Purchase2, isRestored: Boolean) {}

        /**
         * Called when the store answers a purchase flow with a code that is not OK.
         */
        fun onPurchaseFailed(code: Int, throwable: Throwable) {}

        fun checkHistory() {}
    }

    /**
     * A copy-on-write list lets listeners be added or removed while a callback loop runs over a
     * snapshot.
     */
    private val listeners = CopyOnWriteArrayList(listOf(listener))
    /**
     * SupervisorJob keeps one failed child from cancelling the rest, and release cancels the whole
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val responseCodes = ResponseCodeDefinerProvider().createDefiner()
    /**
     * Null until withEventTracker is called, and every tracking call is skipped while it is null.
     */
    private var eventTracker: BillingEventTracker? = null

    /**
     * The purchase whose flow is open; the store's answer is matched to it.
     */
    private var pendingRequest: PurchaseRequest? = null

    /**
     * Created with the application context, and store purchase updates go to onPurchasesUpdated.
     */
    private val service: BillingService = BillingClientFactoryProvider().createFactory()
        .create(context.applicationContext, object : PurchasesCallback {
            override fun onPurchasesResponse(result: BillingResult, purchases: List<Purchase2>) {
                onPurchasesUpdated(result, purchases)
            }
        })

    /**
     * Runs after the properties above, so service already exists when the connection starts.
     */
    init {
        service.startConnection(object : BillingConnectionListener {
            override fun onSetupFinished(result: BillingResult) {
                if (!responseCodes.isOk(result.responseCode)) {
                    listeners.forEach { it.onError(result.responseCode, BillingException(result.responseCode)) }
                    return
                }
                listeners.forEach {
                    it.onConnected()
                    it.checkHistory()
                }
                // Launched on the main dispatcher of scope after every listener has been told.
                scope.launch { restorePurchases() }
            }

            // Only logged; no reconnect is tried here.
            override fun onBillingServiceDisconnected() {
                BillingLogger.logDebug("Billing service disconnected")
            }
        })
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    internal fun withEventTracker(tracker: BillingEventTracker): BillingClient {
        eventTracker = tracker
        return this
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Listeners are cleared first, so nothing is notified while the scope is cancelled and the
     * connection ends; a restore still running is cancelled with the scope.
     */
    fun release() {
        listeners.clear()
        scope.cancel()
        service.endConnection()
    }

    /**
     * Subscriptions are queried before in-app products, one after the other. An empty id list
     * skips its query, and a failure of either query throws.
     */
    suspend fun loadProducts(query: ProductQuery, requestContext: RequestContext) = ProductsResult(
        subscriptions = querySubscriptionDetails(query.subscriptions, requestContext),
        inApps = queryDetails(SkuType.INAPP, query.inApps)
    )

    suspend fun getProductDetails(request: ProductDetailsRequest, source: PurchaseSource) = loadProducts(request, source)

    /**
     * Wraps each subscription's details in SubscriptionDetails.
     */
    suspend fun querySubscriptionDetails(productIds: List<String>, requestContext: RequestContext) =
        queryDetails(SkuType.SUBS, productIds).map { SubscriptionDetails(it) }

    /**
     * Looks the products up as in-app products first, then as subscriptions.
     */
    suspend fun queryProductDetails(productIds: List<String>, requestContext: RequestContext) =
        queryDetails(SkuType.INAPP, productIds).ifEmpty { queryDetails(SkuType.SUBS, productIds) }

    /**
     * @throws LoadSkuDetailsException when the store does not answer with the products.
     */
    private suspend fun queryDetails(type: SkuType, productIds: List<String>): List<ProductDetails2> {
        // No ids means no store call.
        if (productIds.isEmpty()) return emptyList()
        // The store's callback resumes the suspended call. A code that is not OK fails it with
        // debugMessage or, without one, a message such as "Unable to load [a, b]" for ids a and b.
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                service.querySkuDetails(SkuDetailsParams(type, productIds)) { result, details ->
                    if (responseCodes.isOk(result.responseCode)) {
                        continuation.resume(details)
                    } else {
                        continuation.resumeWithException(
                            LoadSkuDetailsException(result.debugMessage ?: "Unable to load $productIds", result.responseCode)
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens the store's purchase sheet; its outcome reaches the listeners.
     */
    suspend fun launchPurchase(activity: AppCompatActivity, request: PurchaseRequest) = withContext(Dispatchers.Main.immediate) {
        // Stored before the flow opens, so the store's answer can be matched to it.
        pendingRequest = request
        eventTracker?.onPurchaseStarted(request.product, request.product.sku, request.subscriptionOfferToken)
        val params = BillingFlowParams(request.product, request.subscriptionOfferToken, null, null, null, request.isSubscription)
        // When the sheet cannot open, the request is dropped so a later update is not tied to it;
        // listeners hear nothing, and only the log records it.
        if (!service.launchBillingFlow(activity, params)) {
            pendingRequest = null
            BillingLogger.logError("Unable to launch the purchase of %s", request.product.sku)
        }
    }

    suspend fun purchase(activity: AppCompatActivity, params: PurchaseParams) = launchPurchase(activity, params)

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase2>) {
        // Taken and cleared at once, so each request is matched to one answer at most.
        val request = pendingRequest
        pendingRequest = null
        if (!responseCodes.isOk(result.responseCode)) {
            // Without a pending request, the failure is tracked with an empty sku and target.
            val sku = request?.product?.sku.orEmpty()
            eventTracker?.onPurchaseFailed(sku, "", request?.target.orEmpty(), result.responseCode, result.debugMessage.orEmpty(), sku)
            listeners.forEach { it.onPurchaseFailed(result.responseCode, BillingException(result.responseCode)) }
            return
        }
        purchases.forEach { purchase ->
            val json = purchase.originalJson.orEmpty()
            eventTracker?.onPurchaseFinished(purchase.orderId, purchase.purchaseToken, json, "", purchase.purchaseState, json)
            // Reported as new, not restored.
            report(purchase, isRestored = false)
            // Applies only to the purchase whose sku equals the requested product's, and only once
            // the transaction manager's flow is initialized.
            if (request != null && request.product.sku == purchase.sku && TransactionManager.initializedFlow.value) {
                // The transaction manager verifies the new purchase and tracks its events.
                TransactionManager.configureBigFoot(
                    PurchaseEvent(request.isSubscription, purchase.sku, request.currentApiLevel.orEmpty(), request.target.orEmpty(), request.product.name),
                    eventTracker?.offerContext ?: BigFootOfferContextHolder()
                )
            }
        }
    }

    private suspend fun restorePurchases() {
        // Subscriptions come first, then in-app products, with each owned purchase reported as
        // restored.
        listOf(SkuType.SUBS, SkuType.INAPP).forEach { type ->
            service.queryPurchasesAsync(type).purchases.forEach { report(it, isRestored = true) }
        }
    }

    /**
     * A bought purchase that the store has not yet had acknowledged is acknowledged here.
     */
    private fun report(purchase: Purchase2, isRestored: Boolean) {
        val purchased = purchase.purchaseState == Purchase2.PurchaseState.PURCHASED
        // Applies only to a bought purchase that is not yet acknowledged; pending purchases are
        // reported but not acknowledged.
        if (purchased && !purchase.isAcknowledged) {
            // The billing service's consumePurchase acknowledges.
            service.consumePurchase(purchase.purchaseToken, object : ResponseCodeCallback {
                override fun onResponseCode(responseCode: Int) {
                    BillingLogger.logDebug("Acknowledged %s: %d", purchase.sku, responseCode)
                }
            })
        }
        // Listeners are told without waiting for the acknowledge answer.
        listeners.forEach {
            it.onPurchaseUpdated(purchase, purchase.isAcknowledged)
            if (purchased) it.onPurchaseCompleted(purchase, isRestored)
        }
    }

    /**
     * @return the history of the given type, or null when the store does not give it.
     */
    suspend fun queryPurchaseHistory(type: SkuType): List<PurchaseHistoryItem>? = suspendCancellableCoroutine { continuation ->
        service.queryPurchaseHistory(type, object : PurchaseHistoryCallback {
            override fun onHistoryLoaded(billingResult: BillingResult, purchaseHistory: List<PurchaseHistoryItem>) {
                // A code that is not OK gives null, while an OK answer with no items gives an
                // empty list.
                continuation.resume(purchaseHistory.takeIf { responseCodes.isOk(billingResult.responseCode) })
            }
        })
    }

    /**
     * Pending purchases are left out.
     */
    suspend fun getPurchasedProductIds(type: SkuType): List<String> = service.queryPurchasesAsync(type).purchases
        .filter { it.purchaseState == Purchase2.PurchaseState.PURCHASED }
        .map { it.sku }

    /**
     * Consumes the owned in-app product, so that it can be bought again.
     *
     * @throws BillingException when the store refuses.
     */
    suspend fun consume(productId: String) {
        // Returns quietly when no owned in-app purchase has this id; otherwise the first match is
        // used.
        val purchase = service.queryPurchasesAsync(SkuType.INAPP).purchases.firstOrNull { it.sku == productId } ?: return
        val responseCode = suspendCancellableCoroutine<Int> { continuation ->
            // The billing service's queryProductDetails consumes the purchase with the given token.
            service.queryProductDetails(ProductDetailsParams(purchase.purchaseToken), object : BillingResultCallback {
                override fun onConsumeResult(result: BillingResult, token: String) {
                    continuation.resume(result.responseCode)
                }
            })
        }
        // The transaction manager is told only after a successful consume.
        if (!responseCodes.isOk(responseCode)) throw BillingException(responseCode)
        // The transaction manager forgets the consumed purchase, so that a new one is verified afresh.
        if (TransactionManager.initializedFlow.value) TransactionManagerCore.notifyItemConsumed(productId)
    }
}
