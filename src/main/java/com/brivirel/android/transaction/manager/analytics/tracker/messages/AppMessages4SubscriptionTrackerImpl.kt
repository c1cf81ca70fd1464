/*
 * Handles subscription verification results. For a VALID result, it selects a verification using
 * the stored product id and passes it to SubscriptionVerificationHandler. It also saves the
 * distinct purpose ids of the valid, active subscription and in-app verifications to ListStorage.
 * Every update then signals readiness, but the ready flag makes later calls return early. init
 * must come before update, because the context and the selector are lateinit, and the product-id
 * preference reads the context the first time it is used.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.messages

import android.content.Context
import androidx.annotation.Keep
import com.brivirel.am4.configuration.ListStorage
import com.brivirel.am4.configuration.SubscriptionVerificationHandler
import com.brivirel.android.event.prefs.EventPrefs
import com.brivirel.android.verification.analytics.VerificationPicker as VerificationToTrackSelector
import com.brivirel.android.verification.data.Purpose
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult
import com.f2prateek.rx.preferences2.Preference

@Keep
class AppMessages4SubscriptionTrackerImpl: AppMessages4SubscriptionTracker {

    /**
     * Created on first access from whatever context init stored. After that, the same preference
     * is reused even if init is called again.
     */
    private val preferenceProductId: Preference<String> by lazy {
        EventPrefs.getInstance(_context)
            .productId()
    }

    private lateinit var _context: Context

    private lateinit var verificationToTrackSelector: VerificationToTrackSelector


    override fun init(context: Context, verificationToTrackSelector: VerificationToTrackSelector) {
        _context = context
        this.verificationToTrackSelector = verificationToTrackSelector
    }

    override fun update(result: VerificationResult) {
        // Results that are not VALID skip both handlers but still reach ready().
        if (result.status == Status.VALID) {
            handleSubscription(result)
            handlePurposes(result)
        }
        ready()
    }

    private fun handlePurposes(result: VerificationResult) {
        // A null purchasesVerification or a null list adds nothing. With no matches, an empty list
        // is still saved.
        val subs = result.purchasesVerification?.subscriptions
        val inApps = result.purchasesVerification?.inapps
        val verifications = ArrayList<Verification>()
        subs?.let{verifications.addAll(it)}
        inApps?.let{verifications.addAll(it)}
        // Subscriptions come before in-apps, and distinct keeps first occurrences. For example,
        // purposes [a, b] and [b, c] are saved as [a, b, c].
        verifications
            .asSequence()
            // Verification is valid
            .filter(IsValidFilter)
            // Verification is active
            .filter(IsActiveFilter)
            .map(PurposesMapper)
            .flatten()
            .map(PurposeIdMapper)
            .distinct()
            .toList()
            .apply {
                ListStorage.saveStringList(this)
            }
    }

    private fun handleSubscription(result: VerificationResult) {
        // When the selected verification is not a SubscriptionVerification, the safe cast makes
        // the handler receive null.
        verificationToTrackSelector
            .select(preferenceProductId.get(), result)
            .let { SubscriptionVerificationHandler.handleVerification(it as? SubscriptionVerification) }
    }

    object IsValidFilter : (Verification) -> Boolean {
        override fun invoke(verification: Verification): Boolean = verification.validationStatus == Status.VALID
    }

    object IsActiveFilter : (Verification) -> Boolean {
        override fun invoke(verification: Verification): Boolean = verification.isActive
    }

    object PurposesMapper : (Verification) -> List<Purpose> {
        override fun invoke(verification: Verification) = verification.purposes
    }

    object PurposeIdMapper : (Purpose) -> String {
        override fun invoke(purpose: Purpose) = purpose.id
    }

    /**
     * Volatile, so a flag written on one thread is visible to ready() on other threads.
     */
    @Volatile
    private var isReadyPropagated = false

    /**
     * After the first call sets the flag, later calls, including those from each update, skip
     * onTmReady.
     */
    override fun ready() {
        if (isReadyPropagated) return
        isReadyPropagated = true
        SubscriptionVerificationHandler.onTmReady()
    }
}
