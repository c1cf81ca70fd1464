/*
 * Server-side billing type carried as its plain string name. There are two fixed singletons for
 * the known names, and CustomBillingType keeps any other name as received.
 */
package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

@Keep
sealed class ServerBillingType(val name: String) {
    object GoogleBillingType : ServerBillingType(GOOGLE_BILLING_TYPE)
    object HuaweiBillingType : ServerBillingType(HUAWEI_BILLING_TYPE)

    /**
     * A fallback value for unknown billing types.
     */
    class CustomBillingType(type: String) : ServerBillingType(type)

    companion object {
        const val GOOGLE_BILLING_TYPE = "google"
        const val HUAWEI_BILLING_TYPE = "huawei"
    }
}
