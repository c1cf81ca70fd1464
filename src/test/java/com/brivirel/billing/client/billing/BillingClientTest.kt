/*
 * Robolectric tests of the app's BillingClient, read through the listener calls it makes, each
 * appended to events as a string. connect() builds a client and idles the main looper so the
 * connection and history callbacks have run before any assertion. emptyStore clears owned in-app
 * purchases after each test, because they are kept on the store class and not on the client. The
 * tests cover a purchase by an unpaid user that ends cancelled, an owned purchase that is
 * restored, acknowledged and consumed, and a lookup after release that fails with a code mapped to
 * a message.
 */
package com.brivirel.billing.client.billing

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.Purchase
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.init.codes.purchase.PurchaseErrorMessageProviderLoader
import com.brivirel.billing.client.LoadSkuDetailsException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.android.billingclient.api.BillingClient as Store

/**
 * The app's billing client on the Play Billing stand-in, as App and PurchaseActivity use it.
 */
@RunWith(RobolectricTestRunner::class)
class BillingClientTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val events = mutableListOf<String>()

    private val listener = object : BillingClient.Listener {
        override fun onConnected() {
            events += "connected"
        }

        override fun checkHistory() {
            events += "history"
        }

        override fun onPurchaseUpdated(purchase: Purchase2, isAcknowledged: Boolean) {
            events += "updated ${purchase.sku} ${purchase.purchaseState}"
        }

        override fun onPurchaseCompleted(purchase: Purchase2, isRestored: Boolean) {
            events += "completed ${purchase.sku} restored=$isRestored"
        }

        override fun onPurchaseFailed(code: Int, throwable: Throwable) {
            events += "failed $code"
        }
    }

    private fun connect() = BillingClient(RuntimeEnvironment.getApplication(), listener).also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun emptyStore() {
        Store.ownedPurchases(ProductType.INAPP).clear()
    }

    @Test
    fun unpaidUserGetsTheProductAndThePurchaseEndsUnpaid() {
        val client = connect()
        // With no owned purchases, connecting produces only these two callbacks, in this order.
        assertEquals(listOf("connected", "history"), events)

        val product = runBlocking {
            // The request lists no subscriptions and one in-app product.
            client.getProductDetails(ProductDetailsRequest(ArrayList(), listOf("remove_ads")), PurchaseSource("MainActivity", "settings", null))
        }.productDetails.single()
        assertEquals("remove_ads", product.sku)
        assertEquals("USD", product.oneTimePurchaseOffer!!.currencyCode)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // The purchase flow runs against the built activity; idling the main looper then delivers
        // its outcome.
        runBlocking { client.purchase(activity, PurchaseParams(product, null, "MainActivity", "settings", "remove_ads", false, null)) }
        shadowOf(Looper.getMainLooper()).idle()
        // The flow ends in a failure with USER_CANCELED, and nothing becomes purchased.
        assertEquals("failed ${Store.BillingResponseCode.USER_CANCELED}", events.last())
        assertTrue(runBlocking { client.getPurchasedProductIds(SkuType.INAPP) }.isEmpty())
    }

    @Test
    fun ownedPurchaseIsRestoredAcknowledgedAndConsumed() {
        // The purchase JSON sets no acknowledgement, so acknowledging it is left to the client.
        Store.ownedPurchases(ProductType.INAPP).add(
            Purchase("""{"orderId":"GPA.1","productId":"remove_ads","purchaseTime":1700000000000,"purchaseToken":"t1"}""", "")
        )
        val client = connect()
        // On connect, the owned purchase is reported first as updated and then as completed with
        // restored=true, after the history check.
        assertEquals(listOf("connected", "history", "updated remove_ads PURCHASED", "completed remove_ads restored=true"), events)
        // The client acknowledges the purchase during connect, before any further call.
        assertTrue(Store.ownedPurchases(ProductType.INAPP).single().isAcknowledged)

        assertEquals(listOf("remove_ads"), runBlocking { client.getPurchasedProductIds(SkuType.INAPP) })
        // The history entry keeps the purchaseTime from the purchase JSON.
        assertEquals(1700000000000, runBlocking { client.queryPurchaseHistory(SkuType.INAPP) }!!.single().purchaseTime)
        runBlocking { client.consume("remove_ads") }
        // Consuming by product id removes the purchase from the store's owned list.
        assertTrue(Store.ownedPurchases(ProductType.INAPP).isEmpty())
    }

    @Test
    fun lookupWithoutStoreConnectionGivesTheNetworkMessage() {
        val client = connect()
        // Releasing drops the store connection, so the lookup below must fail instead of returning
        // products.
        client.release()
        try {
            runBlocking { client.queryProductDetails(listOf("remove_ads"), RequestContext(null, null, null)) }
            fail("no connection, no products")
        } catch (e: LoadSkuDetailsException) {
            // The factory is given three resource ids, and the test expects the one in the second
            // position for the failure's response code.
            val messages = PurchaseErrorMessageProviderLoader().createFactory().create(1, 2, 3)
            // The exception must carry a response code; the !! makes the test fail if it does not.
            assertEquals(2, messages.getMessageResId(e.responseCode!!))
        }
    }
}
