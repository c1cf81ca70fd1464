/*
 * Reads and writes ErrorResponse as a JSON object with the keys message and error_code, delegating
 * each value to Moshi's String and primitive Int adapters. fromJson collects both fields in a
 * single pass and skips unknown keys. It builds the response only after the object is closed,
 * while toJson always writes both keys in a fixed order.
 */
package com.dormevan.pico.domain.uploader.internal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class PicoNetworkInterface_ErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkInterface.ErrorResponse>() {
    /**
     * The order of the names sets the selectName results: 0 for message, 1 for error_code, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message",
        "error_code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "errorCode")

    override fun fromJson(reader: JsonReader): PicoNetworkInterface.ErrorResponse {
        var message: String? = null
        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while an absent key leaves the local
                // null until the check after the loop.
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                    "message", reader)
                1 -> errorCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
                    "error_code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run after endObject, so a missing key is reported with the
        // reader already past the object.
        reader.endObject()
        return PicoNetworkInterface.ErrorResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "error_code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PicoNetworkInterface.ErrorResponse?) {
        // A null value is rejected rather than written as JSON null, so a nullable field needs the
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("error_code")
        intAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun toString(): String {
        // 56 is only the builder's starting capacity and does not limit the result.
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("PicoNetworkInterface.ErrorResponse")
                .append(')')
        }
    }
}
