package com.brivirel.android.transaction.manager.analytics.tracker.preferences

import android.content.Context
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.verification.analytics.VerificationPicker
import com.brivirel.android.verification.data.VerificationResult

/**
 * Stores the user's subscription status for analytics.
 */
interface AnalyticsPrefsTracker {
    fun init(context: Context, verificationToTrackSelector: VerificationPicker)

    fun updateStatus(result: VerificationResult)

    /**
     * Without the analytics module in the build: a tracker that does nothing.
     */
    class Stub : ModuleBuilder.StubCreator {
        override fun create(): Any = object : AnalyticsPrefsTracker {
            override fun init(context: Context, verificationToTrackSelector: VerificationPicker) {}

            override fun updateStatus(result: VerificationResult) {}
        }
    }
}
