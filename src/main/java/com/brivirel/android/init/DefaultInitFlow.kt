/*
 * Starts the platform SDK modules for the config matching the current distribution type and
 * premium configuration, then either finishes at once or waits for an ldTrackId. Without an A/B
 * test it gives Analytics a null id and marks itself initialized. In A/B mode it subscribes to the
 * attribution and redistribution subjects and forwards each ldTrackId to Adjust,
 * TransactionManager, Analytics, Am4 and BigFoot, setting initialized on the first attribution.
 * Houston is started unless the test is custom; for a custom test a 3-second timer checks that an
 * id arrived.
 */
package com.brivirel.android.init

import android.annotation.SuppressLint
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.ext.AdjustApi
import com.brivirel.android.ext.AnalyticsApi
import com.brivirel.android.ext.AppMessages4Api
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.ext.BillingBridgeProvider
import com.brivirel.android.ext.TransactionManagerApi
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.module.ModuleType
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal class DefaultInitFlow : AbstractInitFlow() {

    companion object {
        /**
         * Runs only when the custom A/B test timer fires with no attribution received: external
         * A/B setups throw, others only log the error.
         */
        private fun verifyLdTrackProvided(flow: DefaultInitFlow) {
            // LdTrack value was not provided from external AB test tool
            if (flow.settings.isAbTestExternal) {
                // If we waited for external AB test provider manager and did not get attribution
                // then crash the app
                throw RuntimeException("LdTrack value was not provided from external AB test tool")
            } else {
                Timber.e("LdTrack value was not provided from external AB test tool")
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun initialize(holder: ConfigHolder) {
        Timber.d("DefaultInitFlow begin")
        // Fails before any module starts, so an invalid holder never reaches the config lookup.
        if (!holder.isValid) {
            throw RuntimeException("Platforms config not valid!")
        }

        val isCustomAbTest = settings.isCustomAbTest
        Timber.d("custom AB test is $isCustomAbTest")

        // Matches the distribution type first, then the premium configuration within it; if either
        // has no match, config is null, the let block is skipped, no module starts and initialized
        // stays false.
        val config = holder.platformDistributionConfigs
            .find { it.distributionType == SdkInitializer.distributionType }
            ?.configs
            ?.find { it.premiumConfiguration == SdkInitializer.premiumConfiguration }

        config?.let {

            // Non-short-circuit or: a custom test turns on A/B mode even when Houston is disabled
            // in the config, e.g. false or true gives true.
            val isPlatformsAbTest = it.isHoustonEnabled() or isCustomAbTest
            Timber.d("Platforms SDK's A/B test mode is enabled: $isPlatformsAbTest")

            Timber.d("Initializing platforms SDK's: Session Tracker -> BigFot -> AM4G -> Advertiser -> Adjust -> TransactionManager -> Auth -> Web")

            // Houston is not in this list; it is started only below, in non-custom A/B mode.
            val moduleTypes = arrayOf(
                ModuleType.SessionTracker,
                ModuleType.DeviceInfo,
                ModuleType.Consent,
                ModuleType.Analytics,
                ModuleType.Braze,
                ModuleType.BigFoot,
                ModuleType.Am4,
                ModuleType.Advertiser,
                ModuleType.Adjust,
                ModuleType.TransactionManager,
                ModuleType.Auth,
                ModuleType.Web
            )
            // The wiring below casts Am4 with as, so an Am4 initializer that is not an
            // AppMessages4Api throws ClassCastException; the as? casts skip wiring when Advertiser
            // or Billing is not of the expected type.
            initModulesIfExistWithConfig(it, *moduleTypes)

            (ModuleType.Advertiser.moduleInitializer as? InterstitialManager)?.let {
                (ModuleType.Am4.moduleInitializer as AppMessages4Api).setInterstitialApi(it)
            }

            (ModuleType.Billing.moduleInitializer as? BillingBridgeProvider)?.let {
                (ModuleType.Am4.moduleInitializer as AppMessages4Api).setBillingBridge(it.provideBillingBridge())
            }

            // Without A/B mode no attribution is awaited: Analytics gets a null id and the flow is
            // initialized synchronously inside this call.
            if (!isPlatformsAbTest) {
                Timber.d("no AB Test")

                (ModuleType.Analytics.moduleInitializer as AnalyticsApi).setLdTrackId(null)
                initialized = true
                Timber.d("initialization finished")
            } else {
                // Holds the custom-test timer so the attribution callback can cancel it; it is
                // still empty if the callback runs during subscribe.
                val disposableRef = Ref.ObjectRef<Disposable>()

                Timber.d("start waiting for attribution")
                // A BehaviorSubject replays its latest value, so an earlier attribution fires this
                // callback at once during subscribe; every later emission runs it again and
                // forwards the new id to all modules.
                SdkInitializer.helper.attributionSubject.subscribe(
                    { attribution ->
                        Timber.d("attribution is ready")
                        // Null when the callback runs before the timer exists; the ?. then skips
                        // dispose, and the timer later finds initialized true and does nothing.
                        disposableRef.element?.dispose()

                        // Stores the id on the matched config, the same object passed to Adjust
                        // here and on redistribution.
                        it.ldTrack = attribution.ldTrackId
                        Timber.d("got ldTrackId ${attribution.ldTrackId}, going to track config to adjust")
                        (ModuleType.Adjust.moduleInitializer as AdjustApi).trackLdTrackId(attribution.ldTrackId, it)
                        (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).setLdTrackId(attribution.ldTrackId)
                        (ModuleType.Analytics.moduleInitializer as AnalyticsApi).setLdTrackId(attribution.ldTrackId)
                        (ModuleType.Am4.moduleInitializer as AppMessages4Api).setLdTrackId(attribution.ldTrackId)
                        // Only the initial attribution reaches BigFoot, labelled "on_start"; a
                        // missing or differently typed BigFoot initializer is skipped by the as?
                        // cast.
                        if (attribution.initial) {
                            (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.setLdTrackId(attribution.ldTrackId, "on_start")
                        }

                        this.initialized = true
                        Timber.d("initialization finished")
                    },
                    { e -> Timber.e(e, "Error occurred during attribution forwarding") }
                )
                // Redistributions leave initialized and the other modules untouched; they send the
                // id to Adjust as a sub id and to BigFoot labelled "redistribute".
                SdkInitializer.helper.redistributionSubject.subscribe({ attribution ->
                    (ModuleType.Adjust.moduleInitializer as AdjustApi).trackSubLdTrackId(attribution.ldTrackId, it)
                    (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.setLdTrackId(attribution.ldTrackId, "redistribute")
                },
                { e -> Timber.e(e, "Error occurred during reattribution forwarding") }
                )

                // check if init houston
                if (!isCustomAbTest) {
                    Timber.d("Initializing Houston")
                    // Non-custom A/B mode sets no timeout, so initialized stays false until an
                    // attribution arrives.
                    initModuleIfExistWithConfig(it, ModuleType.Houston)
                } else {
                    // A custom A/B test gets 3000 ms for an external attribution; the check runs
                    // on the Android main thread.
                    disposableRef.element = Completable.timer(3000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // If an attribution came in time, the callback has already set
                            // initialized and disposed this timer; otherwise verifyLdTrackProvided
                            // throws or logs.
                            if (!this.initialized) {
                                verifyLdTrackProvided(this)
                            }
                        }
                }
            }

        }
    }
}
