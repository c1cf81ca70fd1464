/*
 * Gson serializer that writes an InAppPurpose as its bare name string, matching what
 * InAppPurposeDeserializer reads; a null source is written as Premium's name.
 */
package com.brivirel.android.transaction.manager.model.data

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class InAppPurposeSerializer : JsonSerializer<InAppPurpose> {
    override fun serialize(
        src: InAppPurpose?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive((src ?: InAppPurpose.Premium).name)
    }
}
