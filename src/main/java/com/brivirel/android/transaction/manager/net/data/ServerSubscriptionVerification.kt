/*
 * The server's verdict on a subscription: the ServerVerification fields with subscription data,
 * plus offer details. Unlike those of SubscriptionVerification, the offer details are declared
 * non-null here.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerSubscriptionVerification(
    override val productId: String,
    override val token: String,
    override val billingType: ServerBillingType,
    override val validationStatus: ServerValidationStatus,
    override val purposes: List<ServerInAppPurpose>?,
    override val paymentProcessor: String,
    override val remove: Boolean,
    override val data: ServerSubscriptionVerificationData?,
    val offerDetails: ServerSubscriptionOfferDetails,
) : ServerVerification
