/*
 * Keeps three stored analytics preferences (status label, product id and processor name) in step
 * with verification results. init must run before updateStatus, because the lazy preferences and
 * the selector all depend on the lateinit fields it sets. updateStatus ignores results that are
 * not VALID and asks the selector to pick one verification, given the stored product id. It then
 * maps that verification to a status label. Several helpers read the current stored status, so
 * each new label depends on the previous one. A null label leaves the stored status unchanged.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.preferences

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.brivirel.android.event.prefs.EventPrefs
import com.brivirel.android.verification.analytics.VerificationPicker as VerificationToTrackSelector
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.f2prateek.rx.preferences2.Preference
import timber.log.Timber

/**
 * This component is used to store subscription status to preferences.
 *
 * Each verification before being stored goes through the filter.
 */
@Keep
internal class AnalyticsPrefsTrackerImpl : AnalyticsPrefsTracker {

    /**
     * Lazy because the context only exists after init; touching any of these preferences earlier
     * fails on the uninitialized lateinit context.
     */
    private val preferenceProductId: Preference<String> by lazy {
        EventPrefs.getInstance(context).productIdPreference()
    }

    private val preferenceStatus: Preference<String> by lazy {
        // "Free" here matches the label that updateStatusWithoutVerification and
        // updateExpiredPurchase treat as the starting state.
        EventPrefs.getInstance(context).statusPreference("Free")
    }

    private val preferenceProcessor: Preference<String> by lazy {
        EventPrefs.getInstance(context).processorPreference("")
    }

    private lateinit var context: Context

    private lateinit var verificationToTrackSelector: VerificationToTrackSelector

    override fun init(
        context: Context,
        verificationToTrackSelector: VerificationToTrackSelector
    ) {
        this.context = context
        this.verificationToTrackSelector = verificationToTrackSelector
    }

    @SuppressLint("BinaryOperationInTimber")
    override fun updateStatus(result: VerificationResult) {
        // Any non-VALID result leaves all three preferences exactly as they were.
        if (result.status != Status.VALID) {
            return
        }

        // The previously stored product id goes to the selector along with the result, and the
        // returned verification (or null) chooses the branch below.
        val verification = verificationToTrackSelector.select(preferenceProductId.get(), result)
        val newStatus = when {
            verification != null -> {
                // Product id and processor are written before the status is known, so they are
                // stored even when the type check below yields null and the status is not saved.
                preferenceProductId.set(verification.productId)
                preferenceProcessor.set(verification.billingType.processorName())
                when (verification) {
                    is SubscriptionVerification -> updateSubscriptionStatus(verification)
                    is InAppVerification -> updateInAppStatus(verification)
                    else -> null
                }
            }
            else -> updateStatusWithoutVerification()
        }

        if (newStatus != null) {
            Timber.tag("TransactionManager").d(
                "AnalyticsPrefsTrackerImpl: save new status: $newStatus, " +
                        "previous: ${preferenceStatus.get()} for verification: $verification"
            )

            preferenceStatus.set(newStatus)
        } else {
            Timber.tag("TransactionManager").d(
                "AnalyticsPrefsTrackerImpl: no need to save new subscription status " +
                        "previous: ${preferenceStatus.get()} for verification: $verification"
            )
        }
    }

    /**
     * Worked example: a stored "Free" or "Unknown" gives "Free", while a stored "Paid" goes
     * through handleExpiredState and gives "Canceled Paid".
     */
    private fun updateStatusWithoutVerification() =
        if (preferenceStatus.get() == "Free" || preferenceStatus.get() == "Unknown") {
            "Free"
        } else {
            handleExpiredState()
        }

    private fun updateSubscriptionStatus(
        subscriptionVerification: SubscriptionVerification
    ): String {
        // CANNOT_VERIFY is handled like an active purchase, so a verification that cannot be
        // checked never moves the status to a canceled label.
        return if (subscriptionVerification.isActive ||
            subscriptionVerification.validationStatus == Status.CANNOT_VERIFY) {
            updateActiveSubscriptionStatus(subscriptionVerification)
        } else {
            updateExpiredPurchase()
        }
    }

    private fun updateInAppStatus(inAppVerification: InAppVerification): String {
        return if (inAppVerification.isActive ||
            inAppVerification.validationStatus == Status.CANNOT_VERIFY
        ) {
            "Paid In App"
        } else {
            updateExpiredPurchase()
        }
    }

    /**
     * If purchase is expired it means that trial expired as well or canceled.
     */
    private fun updateExpiredPurchase() =
        if (preferenceStatus.get() == "Free" || preferenceStatus.get() == "Unknown") {
            // it's the first time verification for this user and purchase is expired
            "Canceled"
        } else {
            handleExpiredState()
        }

    /**
     * Purchase is still not expired: a subscription on trial gets the "Trial" status,
     * any other active subscription gets the "Paid" status.
     */
    private fun updateActiveSubscriptionStatus(
        subscriptionVerification: SubscriptionVerification
    ) = if (subscriptionVerification.data?.isTrial == true) {
        "Trial"
    } else {
        "Paid"
    }

    /**
     * Purchase is expired: a trial becomes "Canceled Trial", already canceled statuses are kept
     * and any other status becomes "Canceled Paid".
     */
    private fun handleExpiredState() = when {
        // Worked example: "Trial" becomes "Canceled Trial", "Canceled" stays "Canceled", and
        // "Paid" or "Paid In App" falls to the else branch and becomes "Canceled Paid".
        preferenceStatus.get() == "Trial" -> {
            "Canceled Trial"
        }
        preferenceStatus.get() == "Canceled Trial" ||
            preferenceStatus.get() == "Canceled Paid" ||
            preferenceStatus.get() == "Canceled" -> {
            // This branch is reached only when the stored value equals one of the three literals
            // above, so it cannot be null here.
            preferenceStatus.get()!!
        }
        else -> "Canceled Paid"
    }
}
