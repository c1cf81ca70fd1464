/*
 * Gson deserializer that maps a JSON string to an InAppPurpose by comparing it with the fixed
 * names, so known names yield the shared singleton objects.
 */
package com.brivirel.android.transaction.manager.model.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class InAppPurposeDeserializer : JsonDeserializer<InAppPurpose> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): InAppPurpose {
        // A null element defaults to Premium, and any unmatched string becomes Custom, for example
        // "gold" gives Custom("gold").
        val purpose = json?.asString ?: InAppPurpose.Premium.name
        return when (purpose) {
            InAppPurpose.RemoveAds.name -> InAppPurpose.RemoveAds
            InAppPurpose.Premium.name -> InAppPurpose.Premium
            else -> InAppPurpose.Custom(purpose)
        }
    }

    companion object
}
