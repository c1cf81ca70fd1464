/*
 * Pairs an integer response code with a debug message that may be null.
 */
package com.brivirel.android.billing.abstraction

data class BillingResult(
    val responseCode: Int,
    val debugMessage: String?
)
