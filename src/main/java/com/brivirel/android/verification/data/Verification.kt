package com.brivirel.android.verification.data

/**
 * What the verification says about one purchased product.
 */
interface Verification {
    val productId: String
    val validationStatus: Status
    val isActive: Boolean
    val billingType: BillingType
    val purposes: List<Purpose>
    val paymentProcessor: String
    val data: VerificationData?
    val product: ProductDetails?
}
