/*
 * In-app counterpart of ServerSubscriptionVerification: it has the same ServerVerification fields,
 * with data narrowed to ServerInAppVerificationData and no offer details.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerInAppVerification(
    override val productId: String,
    override val token: String,
    override val billingType: ServerBillingType,
    override val validationStatus: ServerValidationStatus,
    override val purposes: List<ServerInAppPurpose>?,
    override val paymentProcessor: String,
    override val remove: Boolean,
    override val data: ServerInAppVerificationData?,
) : ServerVerification
