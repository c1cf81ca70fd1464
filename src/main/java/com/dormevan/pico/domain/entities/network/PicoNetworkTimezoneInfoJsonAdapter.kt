/*
 * Converts PicoNetworkTimezoneInfo to and from a JSON object using Moshi's int, String and boolean
 * adapters. fromJson collects the three keys in any order, skips unknown ones and builds the value
 * after endObject. All three fields are required and non-null. toJson writes them back in a fixed
 * order.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PicoNetworkTimezoneInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkTimezoneInfo>() {
    /**
     * selectName returns the index in this list, so in the when below 0 is seconds, 1 is name and
     * 2 is daylight_saving.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("seconds", "name", "daylight_saving")

    /**
     * This is the adapter for the primitive int, so a fractional or out-of-range JSON number makes
     * the read throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "seconds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "daylightSaving")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PicoNetworkTimezoneInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PicoNetworkTimezoneInfo {
        var seconds: Int? = null
        var name: String? = null
        var daylightSaving: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws immediately with both the Kotlin and JSON names; for example,
                // {"seconds":null} fails here rather than at construction.
                0 -> seconds = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("seconds", "seconds", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                2 -> daylightSaving = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("daylightSaving", "daylight_saving", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty; for example,
        // {"seconds":3600,"name":"X"} fails on daylight_saving.
        return PicoNetworkTimezoneInfo(
            seconds = seconds ?: throw Util.missingProperty("seconds", "seconds", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            daylightSaving = daylightSaving ?: throw Util.missingProperty("daylightSaving",
                "daylight_saving", reader)
        )
    }

    /**
     * A null value is rejected; wrapping the adapter with nullSafe() is how nulls are allowed.
     */
    override fun toJson(writer: JsonWriter, value: PicoNetworkTimezoneInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("seconds")
        intAdapter.toJson(writer, value.seconds)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("daylight_saving")
        booleanAdapter.toJson(writer, value.daylightSaving)
        writer.endObject()
    }
}
