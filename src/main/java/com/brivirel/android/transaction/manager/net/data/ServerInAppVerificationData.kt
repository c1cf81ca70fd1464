/*
 * One-time purchase data, like the subscription data but without a trial flag, expiry or status.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
data class ServerInAppVerificationData(
    val buyTime: Long,
    val orderId: String,
    val payload: String?,
    val sharingType: String?,
    override val active: Boolean,
) : ServerVerificationData
