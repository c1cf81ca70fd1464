/*
 * App-level settings read by the init flows, with defaults for the A/B test flags, analytics and
 * first launch.
 */
package com.brivirel.android.init

import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.verification.analytics.VerificationPicker
import com.brivirel.android.verification.analytics.VerificationSelector

interface InitSettings {

    val appId: String

    val isDebugMode: Boolean

    /**
     * When true, DefaultInitFlow enters A/B mode and waits 3000 ms for an external attribution
     * instead of starting Houston.
     */
    val isCustomAbTest: Boolean
        get() = false

    val isAbTestExternal: Boolean
        get() = false

    val premiumConfiguration: PremiumConfiguration

    /**
     * Custom getter: each read builds a new VerificationSelector.
     */
    val analytics: VerificationPicker
        get() = VerificationSelector()

    val distributionType: DistributionType

    val isFirstLaunch: Boolean
        get() = true
}
