/*
 * Subscription purchase data on the app side. Its status uses SubscriptionStatus, and
 * cancelReason, payload and sharingType may be null.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class SubscriptionVerificationData(
    override val buyTime: Long,
    override val orderId: String,
    val isTrial: Boolean,
    val expirationTime: Long,
    val status: SubscriptionStatus,
    val cancelReason: String?,
    val payload: String?,
    override val sharingType: String?
) : VerificationData
