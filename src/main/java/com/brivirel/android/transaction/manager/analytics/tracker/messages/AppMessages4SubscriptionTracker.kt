package com.brivirel.android.transaction.manager.analytics.tracker.messages

import android.content.Context
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.verification.analytics.VerificationPicker
import com.brivirel.android.verification.data.VerificationResult

/**
 * Hands verification results on to am4's subscription and purpose configuration.
 */
interface AppMessages4SubscriptionTracker {
    fun init(context: Context, verificationToTrackSelector: VerificationPicker)

    fun update(result: VerificationResult)

    fun ready()

    /**
     * Without am4 in the build: a tracker that does nothing.
     */
    class Stub : ModuleBuilder.StubCreator {
        override fun create(): Any = object : AppMessages4SubscriptionTracker {
            override fun init(context: Context, verificationToTrackSelector: VerificationPicker) {}

            override fun update(result: VerificationResult) {}

            override fun ready() {}
        }
    }
}
