/*
 * Builds purchase state from whatever TransactionManagerCore currently returns. billingType wraps
 * the payment system in BillingType.CustomType, or is null when there is no payment info.
 * hasPurchase checks only that user info exists. getPurchases turns each purchase string into a
 * PurchaseData. Every call re-reads the core, and nothing is cached.
 */
package com.brivirel.android.transaction.manager.model

import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.model.data.ProductType
import com.brivirel.android.transaction.manager.model.data.PurchaseData

internal class PurchaseDataProvider {

    val billingType: BillingType?
        get() {
            val provider = TransactionManagerCore.getPaymentInfo()
            val transactionServicesSystem = provider?.system ?: return null
            return BillingType.CustomType(transactionServicesSystem)
        }

    fun hasPurchase(): Boolean {
        return TransactionManagerCore.getUserInfo() != null
    }

    fun getPurchases(): List<PurchaseData> {
        val provider = TransactionManagerCore.getPaymentInfo() ?: return emptyList()

        // Each string is used as both the token and the product id. Every entry is typed
        // SUBSCRIPTION and marked existOnGoogle, whatever the string holds.
        return provider.purchases.map {
            val productType = ProductType.SUBSCRIPTION
            val apiKey = provider.apiKey
            val transactionServicesSystem = provider.system
            val system = BillingType.CustomType(transactionServicesSystem)

            PurchaseData(
                type = productType,
                purchaseToken = it,
                orderId = null,
                productId = it,
                bundleId = apiKey,
                developerPayload = null,
                sdkVersion = null,
                existOnGoogle = true,
                billingType = system,
                purposes = emptyList(),
                subscriptionId = null
            )
        }
    }
}
