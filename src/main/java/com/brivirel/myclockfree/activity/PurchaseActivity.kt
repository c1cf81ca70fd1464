/*
 * Starts a purchase of the single remove-ads product from any activity that extends this class.
 * Each call first records the attempt with its placement. It then looks up product details through
 * the app-wide billing client inside the activity's lifecycle coroutine scope, and passes the
 * first product found to the client's purchase flow. A failed lookup or a missing client ends in a
 * short toast, with text chosen from the response code when one exists.
 */
package com.brivirel.myclockfree.activity

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.brivirel.android.billing.abstraction.init.codes.purchase.PurchaseErrorMessageProviderLoader
import com.brivirel.billing.client.LoadSkuDetailsException
import com.brivirel.billing.client.billing.ProductDetailsRequest
import com.brivirel.billing.client.billing.PurchaseParams
import com.brivirel.billing.client.billing.PurchaseSource
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.Const
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.monetization.history.PurchaseTracker
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.ArrayList

/**
 * The Base Purchase Activity.
 */
abstract class PurchaseActivity : PermissionActivity() {

    /**
     * Log tag.
     */
    private val logTag: String = "MainActivity"

    /**
     * Purchase History.
     */
    private val purchaseHistory: PurchaseTracker by inject()

    /**
     * Do purchase.
     *
     * @param placement the placement from which the purchase request was made.
     */
    fun doPurchase(placement: String) {
        doPurchaseGooglePlay(placement)
    }

    /**
     * Make product purchase request via Google Play.
     *
     * @param placement the placement from which the purchase request was made.
     */
    private fun doPurchaseGooglePlay(placement: String) {
        val skuPurchase = listOf(Const.REMOVE_ADS_SKU)

        val productTypes = ProductDetailsRequest(ArrayList(), skuPurchase)

        // Recorded before the billing client is checked, so an attempt is tracked even when the
        // client is missing or the lookup fails.
        purchaseHistory.trackPurchase(skuPurchase.first(), placement)

        (App.getInstance().billingClient)?.also { billingClient ->
            lifecycleScope.launch {
                // Any exception thrown by the suspended lookup becomes a failed Result here
                // instead of escaping the coroutine.
                runCatching {
                    billingClient.getProductDetails(
                        productTypes, PurchaseSource(logTag, placement, null)
                    )
                }.apply {
                    onSuccess {
                        // With an empty product list no purchase starts and no message is shown.
                        if (it.productDetails.isNotEmpty()) {
                            val offerType = it.productDetails[0]
                            billingClient.purchase(
                                this@PurchaseActivity, PurchaseParams(
                                    offerType,
                                    null, logTag, placement, Const.REMOVE_ADS_SKU, false, null
                                )
                            )
                        }
                    }
                    onFailure { handleError(it) }
                }
            }
        } ?: handleError()
    }

    /**
     * Called with no argument when the billing client is null, and with the lookup's exception
     * otherwise; each path shows exactly one toast.
     */
    private fun handleError(error: Throwable? = null) {
        if (error is LoadSkuDetailsException) {
            // Only a lookup exception that carries a response code gets a specific message: a
            // factory built from the generic, network and already-bought strings turns the code
            // into a string resource, and the code and message are logged.
            error.responseCode?.also { status ->
                PurchaseErrorMessageProviderLoader().createFactory()
                    .create(
                        R.string.sos_common_error_message, R.string.sos_network_error_message,
                        R.string.sos_product_already_bought_error_message
                    )
                    .getMessageResId(status).also {
                        showToast(it)
                        Timber.e(
                            error,
                            "billingManager.getProductDetails %d, %s",
                            error.responseCode,
                            error.message
                        )
                    }
                // Returning here stops the generic toast below from appearing as a second message.
                return
            }
        }
        // Reached for a null error, any other exception type, or a lookup exception without a
        // response code.
        showToast(R.string.sos_common_error_message)
    }

    private fun showToast(@StringRes textResId: Int) {
        Toast.makeText(this@PurchaseActivity, getText(textResId), Toast.LENGTH_SHORT).show()
    }
}
