/*
 * Verification result for one in-app purchase. paymentProcessor defaults to "google", and data and
 * product stay null unless they are supplied.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class InAppVerification(
    override val productId: String,
    override val validationStatus: Status,
    override val isActive: Boolean,
    override val billingType: BillingType,
    override val purposes: List<Purpose>,
    override val paymentProcessor: String = "google",
    override val data: InAppVerificationData? = null,
    override val product: ProductDetails? = null
) : Verification
