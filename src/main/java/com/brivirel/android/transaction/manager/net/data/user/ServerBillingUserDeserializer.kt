/*
 * Turns a server JSON object whose keys are billing type names into a ServerBillingUser with one
 * account per key. Gson's context decodes each key into a ServerBillingType, and each value object
 * supplies the id and source_app fields. A null element yields a user with no accounts.
 */
package com.brivirel.android.transaction.manager.net.data.user

import com.brivirel.android.transaction.manager.net.data.ServerBillingType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

internal class ServerBillingUserDeserializer : JsonDeserializer<ServerBillingUser> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ServerBillingUser {
        val accounts = json?.asJsonObject?.let { j ->
            j.entrySet().map { mapEntry ->
                val id = mapEntry.value.asJsonObject.get("id")?.extractString().orEmpty()
                // Keys the context cannot map, whether it returns null or throws, fall back to
                // GoogleBillingType, so an unknown key still yields an account.
                val billingType = parseBillingType(mapEntry.key, context) ?: ServerBillingType.GoogleBillingType
                val sourceApp = mapEntry.value.asJsonObject.get("source_app")?.extractString()
                ServerBillingAccount(id = id, billingType = billingType, sourceApp = sourceApp)
            }
        } ?: emptyList()
        return ServerBillingUser(accounts)
    }

    /**
     * Wraps the key in a JSON primitive so Gson's adapter for ServerBillingType can decode it, and
     * turns any Throwable into null.
     */
    private fun parseBillingType(billingType: String, context: JsonDeserializationContext): ServerBillingType? {
        return try {
            context.deserialize(JsonPrimitive(billingType), ServerBillingType::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * JSON null gives null instead of failing in asString, so optional fields such as source_app
     * stay null.
     */
    private fun JsonElement.extractString(): String? {
        if (isJsonNull) {
            return null
        }
        return asString
    }

    companion object
}
