/*
 * Identifies a billing backend by name: fixed Google Play and Huawei singletons, or a custom name.
 */
package com.brivirel.android.billing.abstraction.data

sealed class BillingType(val name: String) {
    object GooglePlayType : BillingType("google")
    object HuaweiType : BillingType("huawei")
    class CustomType(name: String) : BillingType(name)

    companion object
}
