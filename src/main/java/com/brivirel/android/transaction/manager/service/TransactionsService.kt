/*
 * Checks the user's store purchases against the backend in an Android service, publishes the
 * verification result and retries while the app is visible. onStartCommand reads the update flag
 * and initializes the billing client with a ready strategy, whose callbacks run the check,
 * schedule retries and cancel them. checkPurchases launches validate in the DataManager scope;
 * validate loads purchases and history, asks TransactionManagerCore for status or history, and
 * publishes the result on the main thread. A result that is not fully valid is thrown, so the
 * exception handler schedules the next attempt through a shared Handler, which restarts the
 * service with an attempt number.
 */
package com.brivirel.android.transaction.manager.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import com.brivirel.android.AppContext
import com.brivirel.android.billing.abstraction.BillingResult
import com.brivirel.android.billing.abstraction.BillingService
import com.brivirel.android.billing.abstraction.BillingService.SkuType
import com.brivirel.android.billing.abstraction.Purchase2
import com.brivirel.android.billing.abstraction.PurchasesCallback
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryCallback
import com.brivirel.android.billing.abstraction.history.PurchaseHistoryItem
import com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategy
import com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategyFactory
import com.brivirel.android.billing.abstraction.init.transactionService.ReadyStrategyFactoryProvider
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.transaction.manager.TransactionManager
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.core.VerificationRelay
import com.brivirel.android.transaction.manager.model.DataManager
import com.brivirel.android.transaction.manager.model.PurchaseDataProvider
import com.brivirel.android.transaction.manager.model.data.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.model.data.PurchaseHistory
import com.brivirel.android.transaction.manager.util.resumeSafely
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Status

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

class TransactionsService : Service() {

    /**
     * Holds the running check so that a new check, or the end of the billing client, can cancel it
     * first.
     */
    private var checkJob: Job? = null
    /**
     * The three lateinit fields are set only in onCreate; if that fails they stay unset, and later
     * access throws inside the runCatching blocks.
     */
    private lateinit var billingClient: BillingService
    private lateinit var webClient: PurchaseDataProvider
    private lateinit var readyStrategy: ReadyStrategy

    /**
     * Used both as the data manager and as the coroutine scope that every check is launched in.
     */
    private val transactionManagerLazy: DataManager by lazy { TransactionManagerCore.scope }
    /**
     * Persists the isSynced flag, which decides whether the first empty sync still publishes an
     * undefined result.
     */
    private val verificationStateLazy by lazy { Prefs(this) }
    /**
     * The billing client is created with this listener, so purchase update pushes are ignored and
     * checks start only from the ready strategy.
     */
    private val billingListener: PurchasesCallback = EmptyPurchaseListener()

    private val transactionManager get() = transactionManagerLazy

    /**
     * Should we request to backend updated status check or new purchases verification
     */
    private var needUpdateStatus = false

    /**
     * Track number of attempts for start new connection and validation.
     */
    private var attemptCount = 0

    /**
     * Repeat validation flag set through the ready strategy. When it is set, verification
     * is started again after the current result has been published.
     */
    private var repeatVerificationRequested = false

    /**
     * Binding is not supported; the service runs only through startService.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super<Service>.onCreate()
        Timber.tag("TransactionManager").d("TransactionsService: onCreate")
        try {
            billingClient = TransactionManager.createBillingClient(this, billingListener)
            webClient = PurchaseDataProvider()

            // Strategy hooks map to this service: state changes set the repeat flag, connecting
            // cancels pending retries, readiness starts checkPurchases, retries rewrite the
            // attempt count, and the client ending cancels the running check.
            readyStrategy = defaultReadyStrategyFactory.create(
                billingService = billingClient,
                onPurchasesStateChanged = ::setRepeating,
                onConnected = ::cancelScheduledAttempt,
                onBillingReady = ::checkPurchases,
                onRetry = ::rewriteAttemptCount,
                scheduleNextAttempt = ::scheduleNextAttempt,
                onClientEnded = ::stopCheckPurchasesJob,
                logTag = "TransactionManager"
            )
        } catch (e: Throwable) {
            // Stops at once when setup fails, leaving the lateinit fields unset.
            stopSelf()
        }
    }

    override fun onDestroy() {
        log("TransactionsService: onDestroy")
        // Wrapped because billingClient is unset if onCreate failed.
        runCatching {
            billingClient.endConnection()
        }
        super<Service>.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent leaves needUpdateStatus as it was.
        intent?.let {
            needUpdateStatus = it.extras?.getBoolean("update_status") ?: false
        }

        runCatching {
            // The lambda supplies the attempt number from the retry intent, or 0 for a first
            // start.
            billingClient.initialize(readyStrategy) { intent?.getIntExtra("attempt", 0) ?: 0 }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, keeping its attempt and update flag.
        return START_REDELIVER_INTENT
    }

    private fun checkPurchases() {
        // Cancels any earlier check so only one validation runs at a time.
        stopCheckPurchasesJob()

        // Receives every failure of validate, including its deliberate IllegalStateException, and
        // turns it into a scheduled retry.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            log("TransactionsService: handle exception $throwable")
            scheduleNextAttempt()
        }

        val job = transactionManager.launch(coroutineExceptionHandler) { validate() }
        job.invokeOnCompletion { cause ->
            if (cause !is CancellationException) {
                stopSelf()
            }
        }
        checkJob = job
    }

    /**
     * Try to verify given purchases and send to the backend.
     * If verification failed or result was undefined, then it will throw exception
     */
    @Throws(Throwable::class)
    private suspend fun validate(purchases: List<PurchaseData>) {
        // A failed history query yields empty lists rather than aborting the check.
        val purchaseHistory = purchaseHistory()
        // needUpdateStatus picks a history request over a status request; both carry the same
        // purchases, history and store name.
        val internalVerificationResult = if (needUpdateStatus) {
            TransactionManagerCore.requestPurchaseHistory(
                purchases, purchaseHistory, billingClient.getStoreName()
            )
        } else {
            TransactionManagerCore.requestPurchaseStatus(
                purchases, purchaseHistory, billingClient.getStoreName()
            )
        }

        val internalResult = transactionManager.handleVerificationResult(
            billingClient, internalVerificationResult, purchases
        )
        // The result is published on the main thread and joined, so the repeat check and the
        // validity check run only after publishing; a requested repeat cancels the job running
        // this validation and starts a fresh one.
        transactionManager.launch(Dispatchers.Main) {
            VerificationRelay.publishResult(internalResult)
            if (repeatVerificationRequested) {
                repeatVerificationRequested = false
                log("TransactionsService: need repeat verification")
                checkPurchases()
            }
        }.join()

        // in case Result is CannotVerify we need to repeat verification
        val isSuccessfulResult = internalResult.status == Status.VALID
                && internalResult.purchasesVerification?.hasCannotVerifyStatus() != true
        if (isSuccessfulResult) {
            return
        } else {
            val status = internalResult.status
            val cannotVerify = internalResult.purchasesVerification?.hasCannotVerifyStatus() == true
            log("TransactionsService: Repeat verification: reason: status = ${status.name} " +
                    "purchase has cannotVerifyStatus = $cannotVerify")
            // internal result was not valid, throw exception to repeat verification
            throw IllegalStateException("Repeat verification")
        }
    }

    /**
     * Verification process starts here:
     * 1. load purchases to verify from the billing client and the web client
     * 2. identify if this list of transactions has to be validated
     * 3. check verification result status and analyze
     * 4. if validation was unsuccessful, then try to validate again
     * **/
    @Throws(Throwable::class)
    private suspend fun validate() {
        log("TransactionsService: try to verify purchases")

        val purchases = transactionManager.loadPurchasesDataToVerify(billingClient, webClient)
        // Verification is skipped only when the billing side yields nothing and the web client
        // holds no purchase.
        if (purchases == null && webClient.hasPurchase().not()) {
            // On the first sync with no local purchases, an undefined result is published once so
            // listeners still get an answer.
            if (transactionManager.getLocalPurchases().isEmpty() && !verificationState.isSynced) {
                log("TransactionsService: Handle undefined verification result on first sync")
                handleUndefinedVerificationResult()
                verificationState.isSynced = true
                return
            }
            log("TransactionsService: No need to verify purchases")
            TransactionManagerCore.notifyMessagesReady()
            verificationState.isSynced = true
            return
        } else {
            // A null list with a web purchase still validates, with an empty list.
            validate(purchases.orEmpty())
            // Reached only when validate returned normally, that is, when the result was fully
            // valid.
            verificationState.isSynced = true
        }
    }

    private fun stopCheckPurchasesJob() {
        checkJob?.cancel()
    }

    private fun cancelScheduledAttempt() {
        // The null token removes every pending callback; the handler is shared by the whole class.
        handler.removeCallbacksAndMessages(null)
    }

    // notify with undefined verification result
    @Throws(Throwable::class)
    private suspend fun handleUndefinedVerificationResult() {
        // A default result with no purchases stands for the undefined outcome.
        val result = InternalVerificationResult()
        val internalResult =
            transactionManager.handleVerificationResult(billingClient, result, emptyList())
        VerificationRelay.publishResult(internalResult)
    }

    /**
     * True when any subscription or in-app item has CANNOT_VERIFY.
     */
    private fun PurchasesVerification.hasCannotVerifyStatus(): Boolean {
        val subscriptionCannotVerify = subscriptions.firstOrNull {
            it.validationStatus == Status.CANNOT_VERIFY
        }
        val inappCannotVerify = inapps.firstOrNull {
            it.validationStatus == Status.CANNOT_VERIFY
        }
        return subscriptionCannotVerify != null || inappCannotVerify != null
    }

    private val verificationState get() = verificationStateLazy

    class RetryRunnable(private val attempt: Int, val needUpdateStatus: Boolean) : Runnable {

        override fun run() {
            // Visibility is checked again when the retry fires, so attempts stop once the app
            // leaves the screen.
            if (SessionTracker.getInstance().isVisible.not()) {
                Timber.tag("TransactionManager").d("TransactionsService: App is not on screen. Cancel attempts.")
                return
            }
            startRetryAttempt(attempt, needUpdateStatus)
        }
    }

    class EmptyPurchaseListener : PurchasesCallback {
        override fun onPurchasesResponse(result: BillingResult, purchases: List<Purchase2>) {
            // intentionally empty implementation
        }
    }

    private fun log(message: String) {
        // Status updates log under the Verification channel, plain tracking under Tracking.
        val channelName = if (needUpdateStatus) "Verification" else "Tracking"
        Timber.tag("TransactionManager:$channelName").d(message)
    }

    /**
     * Subscription and in-app history are queried one after the other; any failure gives an empty
     * history.
     */
    private suspend fun purchaseHistory() =
        try {
            val subs = queryHistory(SkuType.SUBS)
            val inapps = queryHistory(SkuType.INAPP)
            PurchaseHistory(subs, inapps)
        } catch (t: Throwable) {
            Timber.tag("TransactionManager").e(t)
            PurchaseHistory(emptyList(), emptyList())
        }

    private suspend fun queryHistory(skuType: SkuType): List<PurchaseHistoryItem> =
        suspendCancellableCoroutine { continuation ->
            billingClient.queryPurchaseHistory(
                skuType,
                object : PurchaseHistoryCallback {
                    override fun onHistoryLoaded(
                        billingResult: BillingResult,
                        items: List<PurchaseHistoryItem>
                    ) {
                        // Skips resuming a continuation that was already cancelled.
                        if (continuation.isActive) {
                            continuation.resumeSafely(items)
                        }
                    }
                }
            )
        }

    /**
     * Lets the ready strategy set the count that scheduleNextAttempt builds on.
     */
    private fun rewriteAttemptCount(count: Int) {
        attemptCount = count
    }

    private fun setRepeating() {
        repeatVerificationRequested = true
    }

    private fun scheduleNextAttempt() {
        cancelScheduledAttempt()

        log("TransactionsService: scheduleNextAttempt $attemptCount")
        // Up to ten attempts: counts 0 and 1 schedule attempts 1 and 2 after 2000 ms, counts 2 to
        // 9 schedule attempts 3 to 10 after 15000 ms.
        if (SessionTracker.getInstance().isVisible && attemptCount < 10) {
            val delay = if (attemptCount + 1 < 3) 2000L else 15_000L
            handler.postDelayed(RetryRunnable(attemptCount + 1, needUpdateStatus), delay)
            log("TransactionsService: Next attempt is scheduled")
        } else {
            log("TransactionsService: App is not on screen or attempts count ended. Cancel attempts.")
        }
    }

    companion object {
        /**
         * The no-argument Handler binds to the Looper of the thread that first initializes the
         * companion.
         */
        private val handler = Handler()
        val defaultReadyStrategyFactory: ReadyStrategyFactory =
            ReadyStrategyFactoryProvider().createFactory()

        /**
         * Entry point for a fresh check; no attempt extra is set, so the attempt number starts at
         * 0.
         */
        fun startService2(needUpdateStatus: Boolean) {
            val intent = Intent(AppContext.application, TransactionsService::class.java).apply {
                putExtra("update_status", needUpdateStatus)
            }
            AppContext.application.startService(intent)
        }

        /**
         * Restarts the service with the next attempt number; if the start throws, the error is
         * logged and no further retry is scheduled.
         */
        private fun startRetryAttempt(attempt: Int, needUpdateStatus: Boolean) {
            try {
                val intent =
                    Intent(
                        AppContext.application,
                        TransactionsService::class.java
                    ).apply {
                        putExtra("attempt", attempt)
                        putExtra("update_status", needUpdateStatus)
                    }
                AppContext.application.startService(intent)
            } catch (e: Exception) {
                Timber.tag("TransactionManager").e(e, "Unable to start service after retry")
            }
        }
    }
}
