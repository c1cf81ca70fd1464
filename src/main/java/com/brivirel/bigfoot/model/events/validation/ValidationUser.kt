package com.brivirel.bigfoot.model.events.validation

/**
 * The billing accounts of the validated user; the first one is reported as the payment account.
 */
data class ValidationUser(val billingAccounts: List<ValidationAccount>) {

    val paymentAccount: ValidationAccount?
        get() = billingAccounts.firstOrNull()

    fun params() = paymentAccount
}
