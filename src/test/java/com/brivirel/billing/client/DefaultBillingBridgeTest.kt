/*
 * Robolectric test of the billing bridge made by the Billing module. With the SDK started and one
 * owned subscription placed in the store, setup must report readiness and then that purchase, and
 * a product query must return the subscription's single one-month phase and the in-app product.
 * The listener appends each callback as a string in the order it arrives. The main looper is idled
 * after setup so those callbacks have run before the check. The finally block destroys the bridge
 * and clears the owned subscriptions, which are kept on the store class rather than on the bridge.
 */
package com.brivirel.billing.client

import android.os.Looper
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.Purchase
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.billing.BillingContext
import com.brivirel.android.billing.BillingListener
import com.brivirel.android.ext.BillingBridgeProvider
import com.brivirel.android.module.ModuleType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.android.billingclient.api.BillingClient as Store

/**
 * The billing bridge that the SDK start hands to am4, from the Billing module it creates.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultBillingBridgeTest {

    @Test
    fun bridgeReportsReadyProductsAndOwnedPurchase() {
        PlatformTestStart.ensureStarted()
        // The purchase is given as purchase JSON with an empty signature; autoRenewing marks it as
        // a renewing subscription.
        Store.ownedPurchases(ProductType.SUBS).add(
            Purchase("""{"orderId":"GPA.3","productId":"premium","purchaseTime":1,"purchaseToken":"t3","autoRenewing":true}""", "")
        )
        val events = mutableListOf<String>()
        val bridge = (ModuleType.Billing.moduleInitializer as BillingBridgeProvider).provideBillingBridge()
        try {
            bridge.setListener(object : BillingListener {
                override fun onReady() {
                    events += "ready"
                }

                override fun onError(code: Int, error: Throwable?) {
                    events += "error $code"
                }

                override fun onPurchased(sku: String) {
                    events += "purchased $sku"
                }
            })
            val context = BillingContext("WebSubScreen", "spot", mapOf("campaign" to "spring"))
            bridge.setup(context)
            shadowOf(Looper.getMainLooper()).idle()
            // Readiness must be reported before the restored purchase, and no error may appear.
            assertEquals(listOf("ready", "purchased premium"), events)

            // queryProducts suspends, so the test blocks on it; the same context is passed as at
            // setup.
            val products = runBlocking { bridge.queryProducts(listOf("premium"), listOf("com.brivirel.myclockfree.removeads"), context) }
            val phase = products.subscriptions.single().offers.single().phases.single()
            // The one subscription offer must have exactly one phase, with the ISO period "P1M".
            assertEquals("P1M", phase.period.isoPeriod)
            assertEquals("com.brivirel.myclockfree.removeads", products.inapps.single().productId)
        } finally {
            bridge.destroy()
            Store.ownedPurchases(ProductType.SUBS).clear()
        }
    }
}
