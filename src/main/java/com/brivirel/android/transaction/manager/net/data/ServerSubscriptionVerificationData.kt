/*
 * Subscription data in the server's verdict: buy and expiration times, trial flag, status and
 * cancel reason, plus the active flag that ServerVerificationData requires.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerSubscriptionVerificationData(
    val buyTime: Long,
    val orderId: String,
    val isTrial: Boolean,
    val expirationTime: Long,
    val subscriptionStatus: ServerSubscriptionStatus,
    val cancelReason: String?,
    val payload: String?,
    val sharingType: String?,
    override val active: Boolean,
) : ServerVerificationData
