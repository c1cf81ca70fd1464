/*
 * Gson serializer that writes a ServerBillingType as a JSON string of its name, mirroring the
 * deserializer. A null source is written as the google type's name.
 */
package com.brivirel.android.transaction.manager.net.data

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ServerBillingTypeSerializer : JsonSerializer<ServerBillingType> {

    override fun serialize(
        src: ServerBillingType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive((src ?: ServerBillingType.GoogleBillingType).name)
    }

}
