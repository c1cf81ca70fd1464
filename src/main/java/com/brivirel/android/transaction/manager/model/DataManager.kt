/*
 * Keeps a local Room record of purchases in step with the billing client and a web purchase
 * source, decides whether those purchases need verification, and writes the verification outcome
 * back into the database. A caller first takes the list from loadPurchasesDataToVerify, where null
 * means no check is due. The verification outcome for that list then goes to
 * handleVerificationResult. That method either applies server data row by row and adds product
 * details from the billing client, or builds a result from stored rows. The purchase table and the
 * next-check-time row are the state these steps share.
 */
package com.brivirel.android.transaction.manager.model

import android.content.Context
import androidx.room.Room
import com.brivirel.android.billing.abstraction.BillingResult
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.ProductDetails2
import com.brivirel.android.billing.abstraction.ProductDetailsCallback
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.SkuDetailsParams
import com.brivirel.android.billing.abstraction.data.BillingType
import com.brivirel.android.transaction.manager.db.DatabaseMigrations
import com.brivirel.android.transaction.manager.db.TransactionManagerDatabase
import com.brivirel.android.transaction.manager.db.model.dbo.NextTimeToCheckDbo
import com.brivirel.android.transaction.manager.db.model.dbo.PurchaseDataDbo
import com.brivirel.android.transaction.manager.model.data.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.data.ProductType
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.net.data.ServerBillingType
import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.transaction.manager.net.data.ServerVerification
import com.brivirel.android.transaction.manager.util.PurchaseAnalytics
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.transaction.manager.util.toModelPurpose
import com.brivirel.android.transaction.manager.util.toProductDetails
import com.brivirel.android.transaction.manager.util.toPurchaseData
import com.brivirel.android.transaction.manager.util.toPurchaseDbo
import com.brivirel.android.transaction.manager.util.toPurchasesVerification
import com.brivirel.android.transaction.manager.util.toPurpose
import com.brivirel.android.transaction.manager.util.toStatus
import com.brivirel.android.transaction.manager.util.toVerificationBillingType
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.data.user.BillingUser
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Runs as a CoroutineScope on the supplied context; the database comes from dbFactory, so another
 * factory can be passed in place of the Room default.
 */
internal class DataManager(
    context: Context,
    override val coroutineContext: CoroutineContext,
    private val prefs: Prefs,
    dbFactory: DatabaseFactory = DefaultDatabaseFactory()
) : CoroutineScope {

    /**
     * Built once in the constructor; every method below reads and writes through this instance.
     */
    val database: TransactionManagerDatabase = dbFactory.createDatabase(context)

    /**
     * Maps the purchased items of [purchases] to [PurchaseData] and appends them to [list].
     */
    private fun collectPurchasesData(
        purchases: List<Purchase2>,
        list: MutableList<PurchaseData>,
        productType: ProductType,
        billingType: BillingType
    ) {
        // Only purchases in the PURCHASED state are kept; pending or other states are dropped
        // before any lookup.
        purchases.filter { it.purchaseState == Purchase2.PurchaseState.PURCHASED }
            .forEach {
                // A stored row, matched by SKU, supplies the sdk version and purposes saved
                // earlier, so that data survives the rebuild from billing results.
                val dbo = database.purchaseDataDao().findByProductId(it.sku)
                val nonTrackedEvent = prefs.nonTrackedPurchaseEvent
                // When the SKU equals the product of the event held in prefs, a fixed version
                // string replaces the stored one; otherwise the row's version is used, or null if
                // no row exists.
                val isFromNonTrackedSDK =
                    nonTrackedEvent?.productId == it.sku
                val sdkVersion =
                    if (isFromNonTrackedSDK) "2.64.0"
                    else dbo?.sdkVersion
                // No stored row means an empty purpose list.
                val purposes = dbo?.purposes ?: listOf()
                list.add(
                    it.toPurchaseData(productType, sdkVersion, billingType, purposes)
                )
            }
    }

    /**
     * Removes the stored row for productId, so the next sync treats the purchase as new and
     * reinserts it with fresh data; with no row nothing happens.
     */
    fun refreshPurchase(productId: String) {
        val existingPurchase = database.purchaseDataDao().findByProductId(productId)
        if (existingPurchase != null) {
            // A row that is not VALID or not active is reported to analytics before deletion; for
            // example, status VALID with isActive false is still logged.
            if (existingPurchase.validationStatus != Status.VALID || !existingPurchase.isActive) {
                PurchaseAnalytics.logBadPurchase(existingPurchase)
            }

            database.purchaseDataDao().delete(existingPurchase)
        }
    }

    /**
     * Returns whatever findValid yields, mapped to model objects, without touching the billing
     * client.
     */
    fun getLocalPurchases(): List<PurchaseData> = database.purchaseDataDao().findValid()
        .map { it.toPurchaseData() }

    /**
     * Returns the purchases to send for verification, or null when nothing calls for a new check.
     * Both sources are synced into the database first, so the returned list reflects their latest
     * state.
     */
    suspend fun loadPurchasesDataToVerify(
        billingClient: BillingService,
        webClient: PurchaseDataProvider
    ): List<PurchaseData>? {
        val purchasesFromBilling = loadPurchasesFromBillingClient(billingClient)
        val purchasesFromWeb = webClient.getPurchases()
        // This snapshot is taken before syncing, so the later comparison can tell whether the sync
        // changed the valid set.
        val prevValidPurchases = database.purchaseDataDao().findValid()
        syncPurchases(purchasesFromBilling, billingClient.getBillingType())
        // Web purchases are synced only when the web source reports a billing type; without one
        // they are fetched but not stored.
        webClient.billingType?.let {
            syncPurchases(purchasesFromWeb, it)
        }

        val existingValidPurchases = database.purchaseDataDao().findValid()
        val nextTimeToCheck = database.nextTimeToCheckDao().getNextTimeToCheck()

        // This is true for an empty list. Sync resets every matched row to CANNOT_VERIFY, so any
        // such row in findValid's result makes it false.
        val isAllPurchasesHasDefinitiveStatus = existingValidPurchases.all {
            it.validationStatus != Status.CANNOT_VERIFY
        }

        // A missing next-check row counts as time 0, so the check is due at once, for example
        // after updateNextCheckTime(null) has cleared the table.
        val nextTimeCheckReached = (nextTimeToCheck?.nextTimeToCheck
            ?: 0L) < System.currentTimeMillis()
        // Example: the next check is set for tomorrow and there are two valid rows, both VALID and
        // equal to the snapshot, which gives false and a null result. One CANNOT_VERIFY row, or
        // any row added, removed or changed by the sync, gives true. An empty valid set before the
        // check time also gives false.
        val shouldGetLatestData: Boolean =
            nextTimeCheckReached || (existingValidPurchases.isNotEmpty() &&
                    (!isAllPurchasesHasDefinitiveStatus || prevValidPurchases != existingValidPurchases))

        return if (shouldGetLatestData) {
            existingValidPurchases.map { it.toPurchaseData() }
        } else {
            null
        }
    }

    /**
     * Subscriptions are queried before in-app purchases, and the list holds them in that order,
     * each tagged with its product type and the client's billing type.
     */
    private suspend fun loadPurchasesFromBillingClient(billingClient: BillingService): List<PurchaseData> {
        val list = mutableListOf<PurchaseData>()
        val subscriptionsResult = billingClient.queryPurchasesAsync(BillingService.SkuType.SUBS)
        Timber.tag("TransactionManager").d("subscriptions on market ${subscriptionsResult.purchases}")
        val inAppsResult = billingClient.queryPurchasesAsync(BillingService.SkuType.INAPP)
        Timber.tag("TransactionManager").d("inapps on market ${inAppsResult.purchases}")

        val billingType = billingClient.getBillingType()
        collectPurchasesData(subscriptionsResult.purchases, list, ProductType.SUBSCRIPTION, billingType)
        collectPurchasesData(inAppsResult.purchases, list, ProductType.INAPP, billingType)
        return list
    }

    /**
     * Attaches billing product details to each VALID in-app entry; other entries pass through
     * unchanged.
     */
    private suspend fun loadSkuDetailsForInAppsResult(
        billingClient: BillingService,
        inapps: List<InAppVerification>
    ): List<InAppVerification> {
        val queryParams = SkuDetailsParams(
            BillingService.SkuType.INAPP,
            inapps.map { it.productId }
        )
        val skuDetails = querySkuDetails(billingClient, queryParams)

        // With details available, a VALID entry whose SKU is absent from the response gets a null
        // product.
        return if (skuDetails != null) {
            inapps.map { inApp ->
                if (inApp.validationStatus == Status.VALID) {
                    val details = skuDetails.find {
                        it.sku == inApp.productId
                    }?.let {
                        it.toProductDetails(null)
                    }

                    inApp.copy(product = details)
                } else {
                    inApp
                }
            }
        } else {
            inapps
        }
    }

    /**
     * Works like the in-app version, but for subscriptions, and passes on the entry's offer id so
     * the details can be tied to that offer.
     */
    private suspend fun loadSkuDetailsForSubscriptionsResult(
        billingClient: BillingService,
        subscriptions: List<SubscriptionVerification>
    ): List<SubscriptionVerification> {
        val skuDetailsParams = SkuDetailsParams(
            BillingService.SkuType.SUBS,
            subscriptions.map { it.productId }
        )
        val skuDetails = querySkuDetails(billingClient, skuDetailsParams)

        return if (skuDetails != null) {
            subscriptions.map { subscription ->
                if (subscription.validationStatus == Status.VALID) {
                    val skuDetail = skuDetails.find {
                        it.sku == subscription.productId
                    }
                    val details = skuDetail?.let {
                        it.toProductDetails(subscription.offerDetails?.offerId)
                    }

                    subscription.copy(product = details)
                } else {
                    subscription
                }
            }
        } else {
            subscriptions
        }
    }

    /**
     * Server data is merged only when the overall status is VALID and a server result exists. Any
     * other status, or VALID without server data, falls back to building the result from the given
     * purchases and stored rows.
     */
    suspend fun handleVerificationResult(
        billingClient: BillingService,
        verificationResult: InternalVerificationResult,
        purchases: List<PurchaseData>
    ): VerificationResult {
        val validationStatus = verificationResult.status
        val serverPurchaseVerificationResult = verificationResult.serverVerificationResult
        return if (validationStatus == Status.VALID && serverPurchaseVerificationResult != null) {
            VerificationResult(
                validationStatus,
                mergeServerResult(billingClient, serverPurchaseVerificationResult)
            )
        } else {
            VerificationResult(
                validationStatus,
                buildPurchasesVerification(verificationResult, purchases)
            )
        }
    }

    /**
     * Each purchase takes its status and active flag from its stored row when one exists; with no
     * row it gets the overall status and counts as active. The user is always an empty BillingUser
     * here.
     */
    private fun buildPurchasesVerification(
        verificationResult: InternalVerificationResult,
        purchases: List<PurchaseData>
    ): PurchasesVerification {
        return PurchasesVerification(
            subscriptions = purchases.filter { it.type == ProductType.SUBSCRIPTION }
                .map {
                    val dbo = database.purchaseDataDao().findByProductId(it.productId)
                    SubscriptionVerification(
                        productId = it.productId,
                        validationStatus = dbo?.validationStatus
                            ?: verificationResult.status,
                        isActive = dbo?.isActive ?: true,
                        billingType = it.billingType.toVerificationBillingType(),
                        purposes = it.purposes.map { it.toPurpose() }
                    )
                },
            inapps = purchases.filter { it.type == ProductType.INAPP }
                .map {
                    val dbo = database.purchaseDataDao().findByProductId(it.productId)
                    InAppVerification(
                        productId = it.productId,
                        validationStatus = dbo?.validationStatus
                            ?: verificationResult.status,
                        isActive = dbo?.isActive ?: true,
                        billingType = it.billingType.toVerificationBillingType(),
                        purposes = it.purposes.map { it.toPurpose() }
                    )
                },
            user = BillingUser(listOf())
        )
    }

    /**
     * Stores the server's next check time first, then applies each server entry to the database,
     * and finally adds billing product details.
     */
    private suspend fun mergeServerResult(
        billingClient: BillingService,
        result: ServerPurchaseVerificationResult
    ): PurchasesVerification {
        updateNextCheckTime(result.nextCheckTime)

        // One snapshot serves both lists, so rows inserted while applying in-app entries are not
        // seen when subscriptions are matched.
        val existingDbPurchases = database.purchaseDataDao().getAll()
        val inAppServerVerifications = applyServerVerifications(
            existingDbPurchases,
            result.inapps
        )
        val subscriptionServerVerifications = applyServerVerifications(
            existingDbPurchases,
            result.subscriptions
        )

        // The result lists are the server lists minus entries removed during apply; user and next
        // check time pass through unchanged.
        return prepareResult(
            billingClient,
            (
                ServerPurchaseVerificationResult(
                    subscriptions = subscriptionServerVerifications,
                    inapps = inAppServerVerifications,
                    user = result.user,
                    nextCheckTime = result.nextCheckTime
                )
            ).toPurchasesVerification()
        )
    }

    /**
     * Merges one source's purchases into the rows of the same billing type, matching on product id
     * or purchase token.
     */
    private fun syncPurchases(purchases: List<PurchaseData>, billingType: BillingType) {
        val existingPurchases = database.purchaseDataDao().findByBillingType(billingType)
        // Only purchases that match no existing row of this billing type are inserted as new rows.
        val newPurchases =
            purchases.filter { purchase -> existingPurchases.none { it.productId == purchase.productId || it.purchaseToken == purchase.purchaseToken } }
                .map { it.toPurchaseDbo() }
        val updatedPurchases = existingPurchases.map { purchaseDataDbo ->
            val purchase = purchases.find {
                purchaseDataDbo.productId == it.productId ||
                        purchaseDataDbo.purchaseToken == it.purchaseToken
            }

            if (purchase == null) {
                // The purchase is no longer reported by the billing client
                purchaseDataDbo.copy(existOnGoogle = false)
            } else {
                // A matched row takes the latest purchase fields and is reset to CANNOT_VERIFY and
                // active until the server answers again.
                purchaseDataDbo.copy(
                    productId = purchase.productId,
                    type = purchase.type,
                    purchaseToken = purchase.purchaseToken,
                    orderId = purchase.orderId,
                    bundleId = purchase.bundleId,
                    developerPayload = purchase.developerPayload,
                    existOnGoogle = true,
                    validationStatus = Status.CANNOT_VERIFY,
                    isActive = true
                )
            }
        }

        // New rows are inserted before existing ones are updated; both lists were computed from
        // the same earlier read.
        database.purchaseDataDao().insertAll(newPurchases)
        database.purchaseDataDao().updateAll(updatedPurchases)
    }

    /**
     * Applies server entries to stored rows and returns the entries still to report; null data
     * gives null.
     */
    private fun <T : ServerVerification> applyServerVerifications(
        dbPurchases: List<PurchaseDataDbo>,
        data: List<T>?,
    ): List<T>? {
        val resultList = data?.toMutableList()
        data?.forEach { item ->
            val dbPurchase = dbPurchases.find {
                item.productId == it.productId ||
                        item.token == it.purchaseToken
            }
            // An entry with no stored row is saved only when it has the Google billing type;
            // either way it stays in the result without further changes.
            if (dbPurchase == null) {
                if (item.billingType is ServerBillingType.GoogleBillingType) {
                    val dbo: PurchaseDataDbo = item.toPurchaseDbo()
                    database.purchaseDataDao().insertAll(listOf(dbo))
                }

                return@forEach
            }

            // A server removal deletes the row and drops the entry only when the billing client no
            // longer reports the purchase.
            if (item.remove && !dbPurchase.existOnGoogle) {
                database.purchaseDataDao().delete(dbPurchase)
                resultList?.remove(item)
                return@forEach
            }

            // If the client still reports the purchase, the removal is only logged and the row is
            // updated like any other entry.
            if (item.remove && dbPurchase.existOnGoogle) {
                PurchaseAnalytics.logRemoveExistingPurchase(item.productId)
            }

            updatePurchaseFromServer(item, dbPurchase)
        }
        return resultList
    }

    /**
     * Old rows are cleared before the insert. A null time leaves the table empty, which makes the
     * next load treat the check as due.
     */
    private fun updateNextCheckTime(nextCheckTime: Long?) {
        database.nextTimeToCheckDao().deleteAll()
        nextCheckTime?.let {
            database.nextTimeToCheckDao().insert(
                NextTimeToCheckDbo(
                    nextTimeToCheck = it
                )
            )
        }
    }

    private fun updatePurchaseFromServer(item: ServerVerification, dbPurchase: PurchaseDataDbo) {
        // The active flag falls back to the stored one when the server sends no data; purposes are
        // replaced and become empty if the server sends none.
        val isActive = item.data?.active ?: dbPurchase.isActive
        val status = item.validationStatus.toStatus()
        val purposes =
            item.purposes?.map { it.toModelPurpose() } ?: listOf()
        database.purchaseDataDao().update(
            dbPurchase.copy(
                validationStatus = status,
                isActive = isActive,
                purposes = purposes
            )
        )
    }

    /**
     * Rebuilds the verification with product details for subscriptions and in-apps, keeping the
     * user as is.
     */
    private suspend fun prepareResult(
        billingClient: BillingService,
        verification: PurchasesVerification
    ): PurchasesVerification {
        return PurchasesVerification(
            subscriptions = loadSkuDetailsForSubscriptionsResult(
                billingClient,
                verification.subscriptions
            ),
            inapps = loadSkuDetailsForInAppsResult(billingClient, verification.inapps),
            user = verification.user
        )
    }

    private suspend fun querySkuDetails(
        client: BillingService,
        params: SkuDetailsParams
    ): List<ProductDetails2> {
        // An empty SKU list returns an empty list without calling the billing client.
        return if (params.skusList.isNotEmpty()) {
            // Suspends until the callback below resumes with the client's product list.
            suspendCoroutine {
                client.querySkuDetails(
                    params,
                    SkuDetailsCallback(
                        it
                    )
                )
            }
        } else {
            listOf()
        }
    }

    private class SkuDetailsCallback(private val continuation: Continuation<List<ProductDetails2>>) :
        ProductDetailsCallback {

        override fun onProductDetailsResponse(
            billingResult: BillingResult,
            products: List<ProductDetails2>
        ) {
            // Resumes with the products whatever the billing result code is, so a failed query
            // yields whatever list the client passed.
            continuation.resume(products)
        }
    }

    /**
     * Lets callers supply how the database is created.
     */
    interface DatabaseFactory {

        fun createDatabase(context: Context): TransactionManagerDatabase
    }

    private class DefaultDatabaseFactory : DatabaseFactory {

        override fun createDatabase(context: Context): TransactionManagerDatabase {
            // Opens the named Room database and registers the migrations from version 1 through 4.
            return Room.databaseBuilder(
                context,
                TransactionManagerDatabase::class.java,
                "transaction_manager_database"
            ).addMigrations(
                DatabaseMigrations.migration1To2,
                DatabaseMigrations.migration2To3,
                DatabaseMigrations.migration3To4
            ).build()
        }
    }


}
