/*
 * Selects the platform config for the current distribution type and premium configuration and,
 * when one is found, initializes the listed modules with it and marks the flow initialized
 * straight away, with no attribution wait and no Houston step.
 */
package com.brivirel.android.init

import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isValid
import com.brivirel.android.module.ModuleType
import timber.log.Timber

internal class SimpleInitFlow : AbstractInitFlow() {

    override fun initialize(holder: ConfigHolder) {
        Timber.d("SimpleInitFlow begin")
        // An invalid holder throws instead of initializing anything.
        if (!holder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }
        val redistributionConfig = holder.platformDistributionConfigs.firstOrNull {
            it.distributionType == SdkInitializer.distributionType
        }

        val config = redistributionConfig?.configs?.firstOrNull {
            it.premiumConfiguration == SdkInitializer.premiumConfiguration
        }

        Timber.d("Platforms SDK's A/B test mode is enabled: false")

        // With no matching distribution or premium entry, no module is initialized and the
        // initialized flag is left untouched.
        if (config != null) {

            Timber.d("Initializing platforms SDK's: Session Tracker -> Adjust -> TransactionManager -> Web")

            config.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.DeviceInfo,
                ModuleType.Consent,
                ModuleType.Braze,
                ModuleType.BigFoot,
                ModuleType.Adjust,
                ModuleType.TransactionManager,
                ModuleType.Web
            )

            initialized = true
        }
    }
}
