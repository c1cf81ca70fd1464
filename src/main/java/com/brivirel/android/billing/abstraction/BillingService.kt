package com.brivirel.android.billing.abstraction

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryCallback
import com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategy

/**
 * Base Billing service interface.
 *
 * Initialize the billing service with [startConnection] before working with it.
 */
interface BillingService {

    /**
     * SKU type in your application.
     */
    enum class SkuType {
        /**
         * Only two kinds exist: INAPP for one-time products and SUBS for subscriptions.
         * [SkuDetailsParams], [queryPurchases], [queryPurchasesAsync] and [queryPurchaseHistory]
         * are all keyed by this type. [ProductDetails2.isSubscription] is true only for SUBS, so
         * any value added here would count as a non-subscription there.
         */
        INAPP, SUBS
    }

    /**
     * Initialize your billing service.
     */
    @UiThread
    fun startConnection(listener: BillingConnectionListener, activity: AppCompatActivity? = null)

    /**
     * Close the billing connection.
     */
    @UiThread
    fun endConnection()

    /**
     * Query product details for inapp or subscriptions type.
     *
     * @param params [com.brivirel.android.billing.abstraction.SkuDetailsParams]
     * @param listener [ProductDetailsCallback] to receive the list of supported product details.
     */
    @WorkerThread
    fun querySkuDetails(params: SkuDetailsParams, listener: ProductDetailsCallback)

    /**
     * Query product details for inapp or subscriptions type.
     *
     * @param params [com.brivirel.android.billing.abstraction.ProductDetailsParams]
     * @param listener [BillingResultCallback] to receive the result.
     */
    @WorkerThread
    fun queryProductDetails(params: ProductDetailsParams, listener: BillingResultCallback)

    /**
     * Query user's inapp or subscription purchases. May be slow, ensure that you perform async call.
     * @param skuType [SkuType] of purchase.
     * @return [com.brivirel.android.billing.abstraction.PurchasesResult].
     */
    @WorkerThread
    fun queryPurchases(skuType: SkuType): PurchasesResult

    /**
     * Coroutine-based method to query user's inapp or subscription purchases.
     * @param skuType [SkuType] of purchase.
     * @return [com.brivirel.android.billing.abstraction.PurchasesResult].
     */
    @WorkerThread
    suspend fun queryPurchasesAsync(skuType: SkuType): PurchasesResult

    /**
     * Query user's inapp or subscription purchase history. May be slow, ensure that you perform async call.
     * @param skuType [SkuType] of purchase.
     * @param callback [PurchaseHistoryCallback] to receive the purchase history.
     */
    @WorkerThread
    fun queryPurchaseHistory(skuType: SkuType, callback: PurchaseHistoryCallback)

    /**
     * Launch billing flow for selling sku details.
     * @param activity Activity to bind billing flow to.
     * @return Whether the billing flow was launched.
     */
    @UiThread
    fun launchBillingFlow(activity: AppCompatActivity, params: BillingFlowParams): Boolean

    /**
     * Consume purchase for inapp product.
     * @param purchaseToken String. The purchase token of the product to consume.
     * @param listener [ResponseCodeCallback] to receive the response code.
     */
    fun consumePurchase(purchaseToken: String, listener: ResponseCodeCallback)

    /**
     * Sets the listener to be notified when the billing service is ready.
     */
    @UiThread
    fun setReadyListener(listener: BillingReadyListener)

    /**
     * Initialize the billing service with the given [ReadyStrategy].
     */
    @UiThread
    fun initialize(strategy: ReadyStrategy, callback: () -> Int)

    /**
     * @return Internal billing service implementation.
     */
    fun getBillingType(): BillingType

    fun getStoreName(): String
}
