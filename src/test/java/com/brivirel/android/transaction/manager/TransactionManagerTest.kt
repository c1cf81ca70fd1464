package com.brivirel.android.transaction.manager

import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.Purchase
import com.brivirel.android.AppContext
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.billing.abstraction.init.api.TMServerApiProvider
import com.brivirel.android.transaction.manager.core.ManagerConfig
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.core.VerificationRelay
import com.brivirel.android.transaction.manager.model.data.ProductType as PurchaseType
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.model.data.PurchaseHistory
import com.brivirel.android.transaction.manager.net.ServerApiClient
import com.brivirel.android.transaction.manager.service.TransactionsService
import com.brivirel.android.transaction.manager.util.CustomPropertyStore
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.verification.analytics.VerificationSelector
import com.brivirel.android.verification.data.BillingType as VerificationBillingType
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Purpose
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.SubscriptionVerificationData
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.data.user.BillingUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.billing.VerificationServer
import com.android.billingclient.api.BillingClient as Store

/**
 * The transaction manager as SdkInitializer.start creates it, verifying the store's purchases with
 * the verification server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class TransactionManagerTest {

    @Test
    fun startInitializesTheManagerWithTheStoreImplementations() {
        PlatformTestStart.ensureStarted()
        assertTrue(TransactionManager.initializedFlow.value)
        assertTrue(TransactionManager.getResponseCodeDefiner().isOk(BillingResponseCode.OK))
    }

    @Test
    fun purchaseIsVerifiedStoredAndReported() {
        PlatformTestStart.ensureStarted()
        val server = PlatformTestStart.verificationServer
        Store.ownedPurchases(ProductType.INAPP).add(
            Purchase("""{"orderId":"GPA.7","productId":"$SKU","purchaseTime":1700000000000,"purchaseToken":"t7","acknowledged":true}""", "")
        )
        try {
            TransactionManagerCore.refreshTransactions()
            val intent = shadowOf(AppContext.application).nextStartedService
            Robolectric.buildService(TransactionsService::class.java, intent).create().startCommand(0, 1)

            val result = await { PlatformTestStart.verificationResults.lastOrNull { it.purchasesVerification?.inapps?.isNotEmpty() == true } }
            val inApp = result.purchasesVerification!!.inapps.single()
            assertEquals(Status.VALID, result.status)
            assertEquals(SKU, inApp.productId)
            assertTrue(inApp.isActive)
            assertEquals(listOf(Purpose.RemoveAds), inApp.purposes)
            val (method, request) = server.received.last()
            assertEquals("track", method)
            assertEquals("t7", request.getAsJsonArray("purchases")[0].asJsonObject["purchaseToken"].asString)
            val stored = runBlocking(Dispatchers.IO) { TransactionManagerCore.scope.database.purchaseDataDao().findByProductId(SKU)!! }
            assertEquals(Status.VALID, stored.validationStatus)
        } finally {
            Store.ownedPurchases(ProductType.INAPP).clear()
        }
    }

    @Test
    fun verificationResultReachesListenerAndAttribution() {
        PlatformTestStart.ensureStarted()
        val subscription = SubscriptionVerification(
            "premium", Status.VALID, true, VerificationBillingType.CustomType("stripe"), listOf(Purpose.Premium), "stripe",
            SubscriptionVerificationData(1, "ch_1", false, 2, SubscriptionStatus.ACTIVE, null, null, null)
        )
        val result = VerificationResult(Status.VALID, PurchasesVerification(listOf(subscription), emptyList(), BillingUser(emptyList())))
        VerificationRelay.publishResult(result)
        await { PlatformTestStart.verificationResults.lastOrNull { it === result } }
        await { TransactionManagerCore.getAppUtility().hasPaymentProcessorTrack("stripe").takeIf { it } }
    }

    @Test
    fun encryptedExchangeAndRefusedKey() {
        PlatformTestStart.ensureStarted()
        val server = VerificationServer("app", "0123456789abcdef", mapOf(SKU to listOf("remove_ads")))
        try {
            fun client(apiKey: String) = ServerApiClient(
                ManagerConfig(apiKey, "0123456789abcdef", null, false, server.url, TMServerApiProvider().createApi(), false, null,
                    VerificationSelector(), null, emptyList()),
                Prefs(AppContext.application),
                CustomPropertyStore()
            )
            val purchase = PurchaseData(PurchaseType.INAPP, "t9", "GPA.9", SKU, null, null, null, true, BillingType.GooglePlayType, emptyList(), null)
            val history = PurchaseHistory(emptyList(), emptyList())

            val verified = client("app").sendPurchases(listOf(purchase), history, "5.2.1")
            assertEquals(Status.VALID, verified.status)
            assertEquals("t9", verified.serverVerificationResult!!.inapps!!.single().token)

            assertEquals(Status.CANNOT_VERIFY, client("other").verifyPurchases(listOf(purchase), history, "5.2.1").status)
        } finally {
            server.close()
        }
    }

    companion object {
        const val SKU = "com.brivirel.myclockfree.removeads"

        fun <T : Any> await(probe: () -> T?): T {
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                probe()?.let { return it }
                Thread.sleep(50)
            }
            throw AssertionError("timed out")
        }
    }
}
