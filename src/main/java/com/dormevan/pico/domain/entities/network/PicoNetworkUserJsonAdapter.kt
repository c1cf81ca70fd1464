/*
 * Converts PicoNetworkUser to and from a JSON object with Moshi. Both map fields use adapters
 * built from parameterized Map types, and info is delegated to the PicoNetworkBaseUserInfo adapter
 * from the same Moshi instance. fromJson accepts keys in any order, ignores unknown ones and
 * requires all three keys to be present and non-null. toJson writes ids, info and additional_info
 * in that order.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PicoNetworkUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ids", "info", "additional_info")

    /**
     * Types.newParameterizedType builds Map<String, String> at runtime, because Map::class.java
     * alone would lose the type arguments the adapter needs.
     */
    private val stringMapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "ids")

    private val baseUserInfoAdapter: JsonAdapter<PicoNetworkBaseUserInfo> = moshi.adapter(PicoNetworkBaseUserInfo::class.java,
        emptySet(), "info")

    /**
     * Because the value type is Any, additional_info can hold nested objects, arrays and
     * primitives, which Moshi decodes as maps, lists, strings, doubles and booleans.
     */
    private val anyMapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "additionalInfo")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PicoNetworkUser").append(')')
    }

    override fun fromJson(reader: JsonReader): PicoNetworkUser {
        var ids: Map<String, String>? = null
        var info: PicoNetworkBaseUserInfo? = null
        var additionalInfo: Map<String, Any>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ids = stringMapAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ids", "ids", reader)
                1 -> info = baseUserInfoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("info", "info", reader)
                // An explicit null map throws here, but an empty object {} is accepted and yields
                // an empty map.
                2 -> additionalInfo = anyMapAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("additionalInfo", "additional_info", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with ids and info but no additional_info passes the loop but throws
        // missingProperty for additional_info here.
        return PicoNetworkUser(
            ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
            info = info ?: throw Util.missingProperty("info", "info", reader),
            additionalInfo = additionalInfo ?: throw Util.missingProperty("additionalInfo",
                "additional_info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PicoNetworkUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ids")
        stringMapAdapter.toJson(writer, value.ids)
        writer.name("info")
        baseUserInfoAdapter.toJson(writer, value.info)
        writer.name("additional_info")
        anyMapAdapter.toJson(writer, value.additionalInfo)
        writer.endObject()
    }
}
