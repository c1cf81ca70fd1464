/*
 * Maps a Play response code onto one of three string resources given by the caller.
 */
package com.brivirel.android.billing.gp.init.codes.purchase

import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.brivirel.android.billing.abstraction.init.codes.purchase.PurchaseErrorMessageProvider

/**
 * Loaded by name by PurchaseErrorMessageProviderLoader: picks the message for a Play response code.
 */
@Keep
class PurchaseErrorMessageProviderFactory :
    com.brivirel.android.billing.abstraction.init.codes.purchase.PurchaseErrorMessageProviderFactory {

    /**
     * The returned provider captures the three resource ids and does not check them.
     */
    override fun create(commonError: Int, networkError: Int, alreadyBoughtError: Int) =
        object : PurchaseErrorMessageProvider {
            override fun getMessageResId(responseCode: Int) = when (responseCode) {
                // Disconnected, unavailable and network errors share the network message.
                // USER_CANCELED, for example, matches no branch and gets commonError.
                BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingResponseCode.NETWORK_ERROR -> networkError
                BillingResponseCode.ITEM_ALREADY_OWNED -> alreadyBoughtError
                else -> commonError
            }
        }
}
