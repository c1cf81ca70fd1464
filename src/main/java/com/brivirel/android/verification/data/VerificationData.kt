package com.brivirel.android.verification.data

/**
 * The purchase data that the server returns with a verification.
 */
interface VerificationData {
    val buyTime: Long
    val orderId: String
    val sharingType: String?
}
