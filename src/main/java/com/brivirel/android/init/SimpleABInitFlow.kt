/*
 * Picks the platform config matching the SDK's distribution type and premium configuration and,
 * only when it has Houston enabled, initializes the listed modules, subscribes to the attribution
 * and redistribution streams, then initializes Houston. Attribution ids are forwarded to the
 * Adjust, TransactionManager and BigFoot initializers, and the inherited initialized flag is set
 * only when an attribution arrives.
 */
package com.brivirel.android.init

import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.ext.AdjustApi
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.ext.TransactionManagerApi
import com.brivirel.android.module.ModuleType
import timber.log.Timber

internal class SimpleABInitFlow : AbstractInitFlow() {

    override fun initialize(holder: ConfigHolder) {

        Timber.d("SimpleABInitFlow begin")

        if (!holder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }

        // The first matching entry wins; with no match at either step config is null, the apply
        // block is skipped and nothing is initialized.
        val redistributionConfig = holder.platformDistributionConfigs.firstOrNull {
            it.distributionType == SdkInitializer.distributionType
        }

        val config = redistributionConfig?.configs?.firstOrNull {
            it.premiumConfiguration == SdkInitializer.premiumConfiguration
        }

        config?.apply {

            if (!config.isHoustonEnabled()) {
                Timber.e("Platforms SDK's A/B test mode is not enabled, please provide houston config in platforms json")
                // Since apply is inline, this returns from initialize itself, so no module and no
                // Houston is started.
                return
            }

            Timber.d("Initializing platforms SDK's: Session Tracker -> BigFoot -> Adjust -> TransactionManager -> Web")

            initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.DeviceInfo,
                ModuleType.Consent,
                ModuleType.Braze,
                ModuleType.BigFoot,
                ModuleType.Adjust,
                ModuleType.TransactionManager,
                ModuleType.Web
            )

            Timber.d("start waiting for attribution")
            (SdkInitializer.helper.attributionSubject).subscribe({ attribution ->

                Timber.d("attribution is ready")
                config.ldTrack = attribution.ldTrackId
                Timber.d("got ldTrackId ${attribution.ldTrackId}, going to track it to adjust")

                (ModuleType.Adjust.moduleInitializer as AdjustApi).run {
                    trackLdTrackId(attribution.ldTrackId, config)
                }
                (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).run {
                    setLdTrackId(attribution.ldTrackId)
                }
                // BigFoot gets the id tagged "on_start" only for an initial attribution, and the
                // safe cast skips this step if the initializer is not a BigFootApi.
                if (attribution.initial) {
                    (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.run {
                        setLdTrackId(attribution.ldTrackId, "on_start")
                    }
                }

                // The flag waits for an attribution to be delivered; a stream error only logs,
                // leaving it unset.
                initialized = true
                Timber.d("initialization finished")
            }, { e ->
                Timber.e(e, "Error occurred during attribution forwarding")
            })

            (SdkInitializer.helper.redistributionSubject).subscribe({ attribution ->
                (ModuleType.Adjust.moduleInitializer as AdjustApi).run {
                    // Redistribution forwards the id to Adjust as a sub id and to BigFoot tagged
                    // "redistribute", but not to TransactionManager and without touching the
                    // initialized flag.
                    trackSubLdTrackId(attribution.ldTrackId, config)
                }
                (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.run {
                    setLdTrackId(attribution.ldTrackId, "redistribute")
                }
            }, { e ->
                Timber.e(e, "Error occurred during reattribution forwarding")
            })

            Timber.d("Initializing Houston")
            // Houston starts last, once both subscriptions are registered.
            initModuleIfExistWithConfig(ModuleType.Houston)
        }
    }
}
