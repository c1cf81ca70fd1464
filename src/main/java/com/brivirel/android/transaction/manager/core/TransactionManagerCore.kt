/*
 * Sets up the transaction module once and then routes purchase verification results and session
 * events to the analytics trackers and to the app's callback. initialize stores the config and
 * then builds the server client, the purchase tracker and the analytics prefs tracker. It then
 * subscribes to session states and to VerificationRelay. Each verification result goes two ways:
 * StatusUpdater passes it to the trackers on the io scheduler, and VerificationForwarder passes it
 * to the config callback on the main thread. Session codes 101 and 202 create or drop the
 * messages, bigfoot and attribution trackers. The lateinit fields are only set by initialize, so
 * callers must run initialize before the purchase and request methods.
 */
package com.brivirel.android.transaction.manager.core

import android.annotation.SuppressLint
import com.brivirel.android.AppContext
import com.brivirel.android.bigfoot.offer.BigFootOfferContextHolder
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.support.SupportLogger
import com.brivirel.android.transaction.manager.analytics.purchase.PurchaseEventTracking
import com.brivirel.android.transaction.manager.analytics.tracker.attribution.AttributionTracker
import com.brivirel.android.transaction.manager.analytics.tracker.bigfoot.BigfootTracker
import com.brivirel.android.transaction.manager.analytics.tracker.messages.AppMessages4SubscriptionTracker
import com.brivirel.android.transaction.manager.analytics.tracker.preferences.AnalyticsPrefsTracker
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import com.brivirel.android.transaction.manager.model.DataManager
import com.brivirel.android.transaction.manager.model.data.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.model.data.PurchaseHistory
import com.brivirel.android.transaction.manager.net.ServerApiClient
import com.brivirel.android.transaction.manager.service.TransactionsService
import com.brivirel.android.transaction.manager.util.AnalyticsIds
import com.brivirel.android.transaction.manager.util.CustomPropertyStore
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.transaction.manager.util.UserInfoStore
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.util.AmplitudeIds
import com.brivirel.bigfoot.util.AppInstanceIdFetcher
import com.brivirel.bigfoot.util.BrazeIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Transaction Manager Core
 */
object TransactionManagerCore {

    // region Initialization
    /**
     * Module initialization
     */
    fun initialize(config: ManagerConfig) {
        // A second call only logs and returns, so the first config stays in force and the new one
        // is ignored.
        if (this.config != null) {
            Timber.tag("TransactionManager").e("TransactionManager already initialized")
            return
        }

        // The config must be stored before the init steps, because initServerClient reads it and
        // initAnalyticsPrefsTracker dereferences it with !!.
        this.config = config

        initServerClient()
        initPurchaseTracker()
        initAnalyticsPrefsTracker()
        subscribeSessionEvents()
        subscribeVerificationResults()
    }

    private fun initMessagesTracker() {
        // The built module is cast with as, so a result that does not implement
        // AppMessages4SubscriptionTracker throws ClassCastException.
        messagesTracker =
            ModuleBuilder()
                .dependsOnModule(ModuleType.Am4)
                .setImplementationClass(
                    "com.brivirel.android.transaction.manager.analytics.tracker.messages.AppMessages4SubscriptionTrackerImpl"
                )
                .setStubCreator(AppMessages4SubscriptionTracker.Stub())
                .build() as AppMessages4SubscriptionTracker

        // config!! throws NullPointerException if reinitializeTrackers runs before initialize.
        messagesTracker?.init(
            AppContext.application,
            config!!.verificationToTrackSelector,
        )
    }

    private fun initBigfootTracker() {
        // With no config the tracker gets a null selector.
        bigfootTracker = BigfootTracker(config?.verificationToTrackSelector)
    }

    private fun initAttributionTracker() {
        // Falls back to AttributionTracker.supportedProcessors when the config or its
        // trackableProcessors is null.
        attributionTracker = AttributionTracker(
            config?.adjustPurchaseAttributionToken,
            config?.trackableProcessors ?: AttributionTracker.supportedProcessors,
            getAppUtility(),
        )
    }

    private fun initPurchaseTracker() {
        purchaseTracker = PurchaseEventTracking(getAppUtility())
    }

    private fun initServerClient() {
        // If config is null this does nothing and leaves serverClient uninitialized. A later
        // requestPurchaseStatus or requestPurchaseHistory then throws
        // UninitializedPropertyAccessException.
        config?.let {
            serverClient = ServerApiClient(it, getAppUtility(), getEventHelper())
        }
    }

    @SuppressLint("CheckResult")
    private fun initAnalyticsPrefsTracker() {
        analyticsPrefsTracker =
            ModuleBuilder()
                .dependsOnModule(ModuleType.Analytics)
                .setImplementationClass(
                    "com.brivirel.android.transaction.manager.analytics.tracker.preferences.AnalyticsPrefsTrackerImpl",
                )
                .setStubCreator(AnalyticsPrefsTracker.Stub())
                .build() as AnalyticsPrefsTracker

        analyticsPrefsTracker.init(
            AppContext.application,
            config!!.verificationToTrackSelector,
        )

        // The returned Disposable is not kept, so this subscription lasts as long as the relay.
        // Every result reaches StatusUpdater on an io thread.
        VerificationRelay.getResultSubject()
            .observeOn(Schedulers.io())
            .subscribe {
                StatusUpdater.updateTrackers(it)
            }
    }

    @SuppressLint("CheckResult")
    private fun subscribeSessionEvents() {
        // Codes are passed on, on whatever thread the tracker emits them.
        SessionTracker.getInstance()
            .sessionStates
            .subscribe { SessionEventHandler.handleStatusCode(it) }
    }

    @SuppressLint("CheckResult")
    private fun subscribeVerificationResults() {
        // Switching to the main thread means the app's verification callback always runs on the UI
        // thread.
        VerificationRelay.getResultSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { VerificationForwarder.forwardVerification(it) }
    }
    // endregion

    // region Getters
    private val eventHelper by lazy { CustomPropertyStore() }

    private val utilHelper by lazy { UserInfoStore() }

    private val appUtility by lazy { Prefs(AppContext.application) }

    private val idStore = AmplitudeIds()

    private val asyncIdProvider = AppInstanceIdFetcher()

    private val idProvider = BrazeIds()

    /**
     * Created when the object is first touched, which also forces the lazy Prefs. The
     * SupervisorJob keeps one failed launch, such as a failing refresh, from cancelling the other
     * coroutines on this scope.
     */
    internal val scope: DataManager = DataManager(
        AppContext.application,
        Dispatchers.Default + SupervisorJob(),
        appUtility,
    )

    internal fun getUtilHelper(): UserInfoStore = utilHelper

    internal fun getEventHelper(): CustomPropertyStore = eventHelper

    internal fun getAppUtility(): Prefs = appUtility

    private fun getConfig(): ManagerConfig? = config

    private fun getAsyncIdProvider(): AppInstanceIdFetcher = asyncIdProvider

    private fun getAnalyticsPrefsTracker(): AnalyticsPrefsTracker = analyticsPrefsTracker

    private fun getMessagesTracker(): AppMessages4SubscriptionTracker? = messagesTracker

    private fun getBigfootTracker(): BigfootTracker? = bigfootTracker

    private fun getAttributionTracker(): AttributionTracker? = attributionTracker
    // endregion

    // region Internal API
    fun getUserId(): String? {
        return getUtilHelper().userId
    }

    fun getUserInfo(): String? {
        return getUtilHelper().userInfo
    }

    fun getPaymentInfo() = getUtilHelper().paymentInfo

    fun notifyItemConsumed(id: String) {
        // Returns at once; the refresh runs on the Default dispatcher.
        scope.launch {
            scope.refreshPurchase(id)
        }
    }

    fun trackPurchaseEvent(event: PurchaseEvent, holder: BigFootOfferContextHolder) {
        // The event and holder are stored before the refresh starts. If the bigfoot tracker is
        // null, before code 101 or after code 202, the holder is silently dropped.
        purchaseTracker.savePendingEvent(event)
        getBigfootTracker()?.setOfferContextHolder(holder)
        refreshTransactions()
    }

    internal fun requestPurchaseStatus(
        purchases: List<PurchaseData>,
        history: PurchaseHistory,
        billingVersion: String,
    ): InternalVerificationResult {
        // Synchronous call that needs initialize to have set serverClient.
        return serverClient.sendPurchases(purchases, history, billingVersion)
    }

    internal fun requestPurchaseHistory(
        purchases: List<PurchaseData>,
        history: PurchaseHistory,
        billingVersion: String,
    ): InternalVerificationResult {
        return serverClient.verifyPurchases(purchases, history, billingVersion)
    }

    fun refreshTransactions() {
        updateCustomProperties()
        // Before initialize only the identifiers are pushed; the service start is skipped.
        config?.let { cfg ->
            taskRunner.runTask {
                TransactionsService.startService2(cfg.needUpdateStatus)
            }
        }
    }

    fun reportEvent(key: String, value: String) {
        getEventHelper().putProperty(key, value)
    }

    fun notifySettingsChanged(id: String) {
        getAppUtility().saveLdTrackId(id)
    }

    /**
     * Pushes the current Amplitude, Braze and Firebase identifiers to [AnalyticsIds]
     */
    fun updateCustomProperties() {
        // Each id is written only when non-null, so a missing id leaves the previously stored
        // value in place.
        idStore.getAmplitudeDeviceId()?.also(AnalyticsIds::setAmplitudeDeviceId)
        idStore.getAmplitudeUserId()?.also(AnalyticsIds::setAmplitudeUserId)
        idProvider.getBrazeDeviceId()?.also(AnalyticsIds::setBrazeDeviceId)
        idProvider.getBrazeUserId()?.also(AnalyticsIds::setBrazeUserId)
        // The Firebase instance id is fetched in a coroutine, so it may be stored after this
        // method returns.
        scope.launch {
            getAsyncIdProvider().getAppInstanceId()?.also(AnalyticsIds::setFirebaseAnalyticsAppInstanceId)
        }
    }

    fun notifyMessagesReady() {
        getMessagesTracker()?.ready()
    }

    fun resetTrackers() {
        // After release the three optional trackers are nulled. StatusUpdater's safe calls then
        // skip them, while analyticsPrefsTracker keeps receiving results.
        taskRunner.release {}
        messagesTracker = null
        bigfootTracker = null
        attributionTracker = null
    }

    fun reinitializeTrackers() {
        // The trackers are rebuilt before refreshTransactions, so they exist when the results of
        // that refresh arrive.
        initMessagesTracker()
        initBigfootTracker()
        initAttributionTracker()
        refreshTransactions()
        updateCustomProperties()
    }
    // endregion

    internal var config: ManagerConfig? = null

    /**
     * Install attribution and its source, sent with the device data when an attribution provider has
     * set them.
     */
    var attributionData: Map<String, Any?>? = null
    var attributionSource: String? = null

    /**
     * Assigned only by initialize; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchaseTracker: PurchaseEventTracking

    private lateinit var serverClient: ServerApiClient

    private lateinit var analyticsPrefsTracker: AnalyticsPrefsTracker

    /**
     * Stays null until session code 101 arrives, and returns to null on code 202.
     */
    private var messagesTracker: AppMessages4SubscriptionTracker? = null

    private var bigfootTracker: BigfootTracker? = null

    private var attributionTracker: AttributionTracker? = null

    private val taskRunner = SupportLogger()

    private object StatusUpdater {
        // analyticsPrefsTracker is always updated because it is non-null once initialized. The
        // other three are updated only while session code 101 has created them.
        fun updateTrackers(result: VerificationResult) {
            getAnalyticsPrefsTracker().updateStatus(result)
            getMessagesTracker()?.update(result)
            getBigfootTracker()?.trackPurchase(result)
            getAttributionTracker()?.track(result)
        }
    }

    private object SessionEventHandler {
        // Session state codes: 101 re-creates the trackers, 202 drops them
        fun handleStatusCode(code: Int?) {
            // A null code or any code other than 101 and 202 is ignored.
            when(code) {
                101 -> reinitializeTrackers()
                202 -> resetTrackers()
                else -> {}
            }
        }
    }

    private object VerificationForwarder {
        fun forwardVerification(result: VerificationResult) {
            // The result is dropped when there is no config or no verificationConfig.
            getConfig()?.verificationConfig?.onResult(result)
        }
    }

}
