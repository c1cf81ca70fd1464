package com.brivirel.android.verification.data

/**
 * The store or payment system that a verified purchase was made with.
 */
sealed class BillingType(val name: String) {
    object GooglePlayType : BillingType("google")
    object HuaweiType : BillingType("huawei")
    class CustomType(name: String) : BillingType(name)

    fun typeName(): String = name

    fun processorName(): String = name
}
