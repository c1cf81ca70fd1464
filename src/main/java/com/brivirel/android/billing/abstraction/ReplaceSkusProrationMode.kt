/*
 * Lists the proration modes a BillingFlowParams may carry in replaceSkusProrationMode.
 */
package com.brivirel.android.billing.abstraction

enum class ReplaceSkusProrationMode {
    IMMEDIATE_WITH_TIME_PRORATION,
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,
    IMMEDIATE_AND_CHARGE_FULL_PRICE,
    IMMEDIATE_WITHOUT_PRORATION,
    DEFERRED
}
