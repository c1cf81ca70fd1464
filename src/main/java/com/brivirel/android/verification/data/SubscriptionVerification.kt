/*
 * App-side verdict on a subscription. Callers may omit the processor, data, offer details and
 * product; the processor then defaults to "google" and the rest to null.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class SubscriptionVerification(
    override val productId: String,
    override val validationStatus: Status,
    override val isActive: Boolean,
    override val billingType: BillingType,
    override val purposes: List<Purpose>,
    override val paymentProcessor: String = "google",
    override val data: SubscriptionVerificationData? = null,
    val offerDetails: OfferDetails? = null,
    override val product: ProductDetails? = null
) : Verification
