/*
 * Drives the billing service that TransactionManager.createBillingClient builds for the started
 * SDK: it connects, queries the "premium" subscription, refuses a launch without an offer token
 * and launches with one. Results reach the test only through the connection listener and the
 * purchases callback. The test idles the main looper before reading the setup result and before
 * reading the purchase updates. The single purchase update expected is a user cancellation.
 */
package com.brivirel.android.billing.gp

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.billing.abstraction.BillingConnectionListener
import com.brivirel.android.billing.abstraction.BillingFlowParams
import com.brivirel.android.billing.abstraction.BillingResult
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.abstraction.SkuDetailsParams
import com.brivirel.android.transaction.manager.TransactionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.android.billingclient.api.BillingClient as Store

/**
 * The Google Play billing service as the transaction manager creates it, on the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GooglePlayBillingTest {

    @Test
    fun connectsDescribesSubscriptionAndLaunchesItsOffer() {
        val app = PlatformTestStart.ensureStarted()
        val updates = mutableListOf<Int>()
        val service = TransactionManager.createBillingClient(app, object : PurchasesCallback {
            override fun onPurchasesResponse(result: BillingResult, purchases: List<Purchase2>) {
                updates += result.responseCode
            }
        })
        var setup: BillingResult? = null
        service.startConnection(object : BillingConnectionListener {
            override fun onSetupFinished(result: BillingResult) {
                setup = result
            }

            override fun onBillingServiceDisconnected() {}
        })
        // Runs what the connection posted to the main looper; if onSetupFinished has still not
        // been called, setup stays null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Store.BillingResponseCode.OK, setup!!.responseCode)

        var details: List<ProductDetails2> = emptyList()
        // The details are read with no idle in between, so the callback has to run before
        // querySkuDetails returns; single() then fails on an empty or multi-product answer.
        service.querySkuDetails(SkuDetailsParams(SkuType.SUBS, listOf("premium"))) { _, list -> details = list }
        val product = details.single()
        assertTrue(product.isSubscription)
        val offer = product.subscriptionOffers.single()
        // The offer has exactly one pricing phase, billed every one month.
        assertEquals(1, offer.pricingPhases.single().billingPeriod.months.count)

        // Built but not set up: the activity only serves as the host that launchBillingFlow needs.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        try {
            // A subscription with a null offer token must be refused with
            // IllegalArgumentException; if the call returns, the AssertionError escapes the catch,
            // because that catch only takes IllegalArgumentException.
            service.launchBillingFlow(activity, BillingFlowParams(product, null, null, null, null, true))
            throw AssertionError("a subscription needs its offer token")
        } catch (expected: IllegalArgumentException) {
        }
        // With the offer's token the launch is accepted; the outcome comes back through the
        // purchases callback once the looper is idled.
        assertTrue(service.launchBillingFlow(activity, BillingFlowParams(product, offer.offerToken, null, null, null, true)))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one update, USER_CANCELED: the launch produced no purchase.
        assertEquals(listOf(Store.BillingResponseCode.USER_CANCELED), updates)
    }
}
