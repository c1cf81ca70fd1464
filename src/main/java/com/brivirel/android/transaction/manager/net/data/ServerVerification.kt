package com.brivirel.android.transaction.manager.net.data

/**
 * The server's verdict on one purchase; remove asks to forget the purchase.
 */
interface ServerVerification {
    val productId: String
    val token: String
    val billingType: ServerBillingType
    val validationStatus: ServerValidationStatus
    val purposes: List<ServerInAppPurpose>?
    val paymentProcessor: String
    val remove: Boolean
    val data: ServerVerificationData?
}

/**
 * The purchase data of a verification; active tells whether the purchase still gives its purposes.
 */
interface ServerVerificationData {
    val active: Boolean
}
