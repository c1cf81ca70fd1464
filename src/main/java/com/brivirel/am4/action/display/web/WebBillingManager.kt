/*
 * Wraps the billing manager held by SessionManager for a web subscription screen. A single
 * BillingRequest, built from the rule context's spot and event params, is passed to every product
 * query, setup and purchase. Product lookup suspends and throws if the manager is missing or
 * returns nothing. Purchase and purchase-query calls do nothing when SessionManager has no billing
 * manager. queryPurchases sets the listener before it calls setup.
 */
package com.brivirel.am4.action.display.web

import androidx.appcompat.app.AppCompatActivity
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.core.model.WebProduct
import com.brivirel.am4.core.model.WebProductType
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.android.billing.BillingListener
import com.brivirel.android.billing.BillingRequest

/**
 * Encapsulates logic to work with SDK Billing.
 */
class WebBillingManager(context: RuleContext) {

    private val billing = BillingRequest(
        "WebSubScreen",
        context.spot.name,
        ActionInfoFactory.fromRuleContext(context).toEventParams()
    )

    /**
     * This acts on the shared SessionManager billing manager, not on anything this object creates.
     */
    fun destroy() {
        SessionManager.billingManager?.destroy()
    }

    /**
     * Get JSON string for the given product ids.
     */
    suspend fun getProductsJson(products: List<WebProduct>): String {
        val billingManager = SessionManager.billingManager
            ?: throw IllegalStateException("Unable to receive products $products")

        // Products are split into two id lists by type. Ids whose type is neither SUBSCRIPTION nor
        // INAPP go into neither list.
        val productsSet = billingManager.queryProducts(
            subscriptions = products.filter { it.type == WebProductType.SUBSCRIPTION }.map { it.id },
            inApps = products.filter { it.type == WebProductType.INAPP }.map { it.id },
            context = billing
        ) ?: throw IllegalStateException("Unable to receive products $products")

        return productsSet.toJson() ?: throw IllegalStateException("Unable to receive products $products")
    }

    fun queryPurchases(listener: BillingListener) {
        SessionManager.billingManager?.apply {
            setListener(listener)
            setup(billing)
        }
    }

    /**
     * @throws IllegalArgumentException if product id is invalid.
     */
    suspend fun startPurchase(
        id: String,
        offer: String,
        products: List<WebProduct>,
        activity: AppCompatActivity
    ) {
        // The product type comes from the first entry in products with a matching id. An id that
        // is not in the list throws before billing is used.
        val type = products.firstOrNull { it.id == id }?.type ?: throw IllegalArgumentException("Invalid product id: $id")

        SessionManager.billingManager?.purchase(
            activity = activity,
            product = id,
            offerToken = offer,
            isSubscription = type == WebProductType.SUBSCRIPTION,
            context = billing
        )
    }

}
