/*
 * Singleton that sets up the transaction-manager module and forwards calls to
 * TransactionManagerCore. initModule first creates the response-code definer, the billing-client
 * factory and the server API. It then builds a ManagerConfig, if the config has a
 * transaction-manager section, and initializes the core with it. Next it applies any ld track id
 * and marks the module as initialized. createBillingClient and getResponseCodeDefiner read
 * lateinit fields, so they require initModule to have run first. Otherwise they throw
 * UninitializedPropertyAccessException. configureBigFoot and setLdTrackId do nothing except pass
 * their arguments to the core.
 */
package com.brivirel.android.transaction.manager

import android.app.Application
import android.content.Context
import com.brivirel.android.SdkInitializer
import com.brivirel.android.bigfoot.offer.BigFootOfferContextHolder
import com.brivirel.android.billing.abstraction.BillingService as BillingClient
import com.brivirel.android.billing.abstraction.PurchasesCallback as PurchasesUpdatedListener
import com.brivirel.android.billing.abstraction.init.api.TMServerApiProvider
import com.brivirel.android.billing.abstraction.init.client.BillingClientFactory
import com.brivirel.android.billing.abstraction.init.client.BillingClientFactoryProvider
import com.brivirel.android.billing.abstraction.init.codes.ResponseCodeDefiner
import com.brivirel.android.billing.abstraction.init.codes.ResponseCodeDefinerProvider
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType as Modules
import com.brivirel.android.transaction.manager.analytics.tracker.attribution.AttributionTracker
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent as TransactionEventData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Initializer for Transaction Manager module.
 *
 * Add calls to interact with Transaction Manager here.
 *
 * For internal usages.
 */
object TransactionManager : ModuleInitializer {

    /**
     * Set by initModule whether or not the transaction-manager config section is present.
     */
    private lateinit var billingClientFactory: BillingClientFactory

    private lateinit var responseCodeDefiner: ResponseCodeDefiner

    /**
     * Starts false and is only ever set to true. In this code nothing sets it back, so collectors
     * of initializedFlow see at most one change.
     */
    private val initializedState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Initialization state
     *
     * Terminal: yes
     */
    val initializedFlow: StateFlow<Boolean> = initializedState

    /**
     * Returns a [BillingClient] created by the configured [BillingClientFactory].
     *
     * @param context [Context]
     * @param purchasesUpdatedListener [PurchasesUpdatedListener] observes purchase updates
     *
     * @return [BillingClient] created by the factory
     */
    fun createBillingClient(
        context: Context,
        purchasesUpdatedListener: PurchasesUpdatedListener
    ) = billingClientFactory.create(context, purchasesUpdatedListener)

    /**
     * Returns [ResponseCodeDefiner] instance.
     */
    fun getResponseCodeDefiner(): ResponseCodeDefiner = responseCodeDefiner

    /**
     * Passes the purchase event and the offer context holder to the core unchanged.
     */
    fun configureBigFoot(eventData: TransactionEventData, bigFootOfferContextHolder: BigFootOfferContextHolder) {
        TransactionManagerCore.trackPurchaseEvent(eventData, bigFootOfferContextHolder)
    }

    /**
     * Sets the ld track (click) id.
     * @param id ld track id
     */
    fun setLdTrackId(id: String) {
        // Delivered to the core as a settings change.
        TransactionManagerCore.notifySettingsChanged(id)
    }

    internal fun setResponseCodeDefiner(responseCodeDefiner: ResponseCodeDefiner) {
        this.responseCodeDefiner = responseCodeDefiner
    }

    /**
     * The definer and the factory are assigned before the config check. Billing clients can
     * therefore be created even when the module itself stays uninitialized.
     */
    override fun initModule(application: Application, config: Config) {
        setResponseCodeDefiner(
            ResponseCodeDefinerProvider()
                .createDefiner()
        )
        billingClientFactory = BillingClientFactoryProvider()
            .createFactory()
        val transactionApi = TMServerApiProvider()
            .createApi()
        val transactionManagerConfig = config.transactionManagerConfig
        // When the section is null, only the absence is logged, and initializedFlow stays false.
        if (transactionManagerConfig != null) {
            val initConfig = SdkInitializer.infrastructureConfig
            // Two fallbacks apply here: a null serverUrl becomes a fixed default, and a null
            // trackableProcessors list becomes AttributionTracker.supportedProcessors.
            with(
                com.brivirel.android.transaction.manager.core.ManagerConfig(
                    apiKey = transactionManagerConfig.apiKey,
                    apiSecret = transactionManagerConfig.apiSecretKey,
                    adjustToken = config.adjustConfig.adjustAppToken,
                    isDebug = initConfig.isDebugMode,
                    serverUrl = transactionManagerConfig.serverUrl ?: "https://subs.example/",
                    serverMethods = transactionApi,
                    needUpdateStatus = transactionManagerConfig.needUpdateStatus,
                    verificationConfig = SdkInitializer.verification,
                    verificationToTrackSelector = initConfig.analytics,
                    adjustPurchaseAttributionToken = transactionManagerConfig.adjustPurchaseAttributionToken,
                    trackableProcessors = transactionManagerConfig.trackableProcessors
                        ?: AttributionTracker.supportedProcessors
                )
            ) {
                // Here this is the ManagerConfig built above.
                TransactionManagerCore.initialize(this)
            }

            // Runs only after the core has been initialized, so the settings change reaches a
            // configured core. A null or empty ldTrack is skipped.
            if (!config.ldTrack.isNullOrEmpty()) setLdTrackId(config.ldTrack!!)

            // Set last, so observers see true only after the core has been initialized and the
            // track id has been applied.
            initializedState.value = true
        } else {
            Modules.TransactionManager.logModuleConfigAbsent()
        }
    }
}
