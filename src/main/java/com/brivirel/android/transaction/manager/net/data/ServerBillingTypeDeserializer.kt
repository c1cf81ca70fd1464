/*
 * Gson deserializer that reads a JSON string into a ServerBillingType. Known names map to the
 * shared singleton objects, so callers can match them with is or equality checks.
 */
package com.brivirel.android.transaction.manager.net.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ServerBillingTypeDeserializer : JsonDeserializer<ServerBillingType> {

    /**
     * Unknown billing types are mapped to [ServerBillingType.CustomBillingType],
     * a missing value falls back to the google billing type.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ServerBillingType {
        // Matching is exact and case-sensitive. "huawei" gives HuaweiBillingType, "Huawei" gives
        // CustomBillingType("Huawei"), and a null element is treated as "google".
        val billingType = json?.asString ?: GOOGLE_BILLING_TYPE
        return when (billingType) {
            GOOGLE_BILLING_TYPE -> ServerBillingType.GoogleBillingType
            HUAWEI_BILLING_TYPE -> ServerBillingType.HuaweiBillingType
            else -> ServerBillingType.CustomBillingType(billingType)
        }
    }

    companion object {
        private const val GOOGLE_BILLING_TYPE = "google"
        private const val HUAWEI_BILLING_TYPE = "huawei"
    }

}
