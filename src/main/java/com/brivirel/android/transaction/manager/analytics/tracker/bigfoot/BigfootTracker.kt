/*
 * Reports a verification result to BigFoot as a validation event and records the result's purchase
 * purposes as a BigFoot property. trackPurchase picks a subscription verification using a stored
 * string preference. The result is then sent either through the offer context holder, if one was
 * set, or directly. The holder set by setOfferContextHolder is dropped once its validation returns
 * true, so later results go straight to sendValidation.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.bigfoot

import com.brivirel.android.AppContext
import com.brivirel.android.bigfoot.offer.BigFootOfferContextHolder
import com.brivirel.android.bigfoot.toValidation
import com.brivirel.android.bigfoot.toValidationUser
import com.brivirel.android.event.prefs.CommonPrefs
import com.brivirel.android.verification.analytics.VerificationPicker
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.EventTracker
import com.brivirel.bigfoot.model.events.validation.ValidationUser as ValidationUserInfo
import com.f2prateek.rx.preferences2.Preference

class BigfootTracker(
    private val verificationToTrackSelector: VerificationPicker?
) {
    private var bfOfferContextHolder : BigFootOfferContextHolder? = null
    private val sdkId: String = "com.brivirel.android.transaction.manager:2.64.0"

    /**
     * Lazy, so CommonPrefs is only read when a preference value is first needed.
     */
    private val preferenceLazy = lazy { CommonPrefs.getInstance(AppContext.application).stringPreferenceK1() }
    val preference : Preference<String>
        get()= preferenceLazy.value
    fun trackOrValidate(
        verificationResult: VerificationResult,
        subscriptionVerification: SubscriptionVerification?
    ) {
        // A null holder, or a result other than true, leads to the direct validation below, so
        // every call sends exactly one validation by one of the two paths.
        val validated = bfOfferContextHolder?.validation(verificationResult, subscriptionVerification,sdkId)
        if (validated == true) {
            bfOfferContextHolder = null
        } else {
            sendValidation(verificationResult, subscriptionVerification)
        }
    }

    fun trackPurchase(verificationResult: VerificationResult) {
        val verification =
            verificationToTrackSelector?.select(preference.get(), verificationResult) as? SubscriptionVerification

        if (bfOfferContextHolder != null) {
            trackOrValidate(verificationResult, verification)
        } else {
            sendValidation(verificationResult, verification)
        }

        // The linked set removes duplicate keys and keeps the order in which they first appear,
        // inapps before subscriptions. For example, inapp [premium] with subscription [premium,
        // ads] gives [premium, ads].
        val purposes = linkedSetOf<String>()
        verificationResult.purchasesVerification?.inapps?.forEach {
            purposes.addAll(it.purposes.map { purpose -> purpose.key })
        }
        verificationResult.purchasesVerification?.subscriptions?.forEach {
            purposes.addAll(it.purposes.map { purpose -> purpose.key })
        }
        // Set even when empty, which replaces any earlier value with an empty array.
        BigFoot.setProperty("tm_purchase_purposes", purposes.toTypedArray())
    }

    private fun sendValidation(
        result: VerificationResult,
        verification: SubscriptionVerification?
    ) {
        val validation = result.toValidation(verification)
        // With no user in the result, an empty ValidationUserInfo is sent.
        val validationUserInfo = result.purchasesVerification?.user
            ?.toValidationUser()
            ?: ValidationUserInfo(emptyList())
        EventTracker.trackValidation(validation, validationUserInfo, sdkId, null)
    }

    fun setOfferContextHolder(offerContextHolder: BigFootOfferContextHolder?) {
        bfOfferContextHolder = offerContextHolder
    }


}
