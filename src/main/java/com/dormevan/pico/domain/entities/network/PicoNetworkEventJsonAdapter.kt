/*
 * Converts PicoNetworkEvent to and from a JSON object with Moshi, using delegate adapters looked
 * up once from the Moshi instance passed in. fromJson reads keys in any order into nullable locals
 * and builds the event only after the object closes. An explicit null fails at once, while a
 * missing required key fails only at the end. toJson writes all seven keys in a fixed order,
 * handing user to the PicoNetworkUser adapter and data to Moshi's adapter for Any.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PicoNetworkEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkEvent>() {
    /**
     * The when in fromJson depends on this order: selectName returns 0 for id through 6 for data,
     * so reordering these names would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "timestamp", "request_timestamp",
        "app", "user", "type", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * This is the adapter for the primitive double, and it serves both timestamp and
     * request_timestamp.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "timestamp")

    private val userAdapter: JsonAdapter<PicoNetworkUser> =
        moshi.adapter(PicoNetworkUser::class.java, emptySet(), "user")

    /**
     * data is the only untyped field, so Moshi's Any adapter decodes it as maps, lists, strings,
     * doubles, booleans or null.
     */
    private val objectAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(),
        "data")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PicoNetworkEvent").append(')')
    }

    override fun fromJson(reader: JsonReader): PicoNetworkEvent {
        var id: String? = null
        var timestamp: Double? = null
        var requestTimestamp: Double? = null
        var app: String? = null
        var user: PicoNetworkUser? = null
        var type: String? = null
        var data: Any? = null

        reader.beginObject()
        // A repeated key overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> timestamp = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("timestamp", "timestamp", reader)
                2 -> requestTimestamp = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("requestTimestamp", "request_timestamp",
                            reader)
                3 -> app = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("app", "app", reader)
                4 -> user = userAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("user", "user", reader)
                5 -> type = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                // Unlike the other keys, an explicit null is accepted here, and an absent data key
                // also leaves data null.
                6 -> data = objectAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","timestamp":1.0} passes the loop but throws here on
        // request_timestamp, because the arguments are checked in order and that is the first
        // absent required field.
        return PicoNetworkEvent(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp",
                "timestamp", reader),
            requestTimestamp = requestTimestamp ?: throw Util.missingProperty("requestTimestamp",
                "request_timestamp", reader),
            app = app ?: throw Util.missingProperty("app", "app", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value_: PicoNetworkEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("timestamp")
        doubleAdapter.toJson(writer, value_.timestamp)
        writer.name("request_timestamp")
        doubleAdapter.toJson(writer, value_.requestTimestamp)
        writer.name("app")
        stringAdapter.toJson(writer, value_.app)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("data")
        objectAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
