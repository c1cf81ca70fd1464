/*
 * Converts TermsOfServiceRequest to and from a JSON object whose only required field is the string
 * version, using a String adapter from the supplied Moshi. Reading skips any other key and checks
 * that version is present after the object closes.
 */
package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TermsOfServiceRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TermsOfServiceRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("version")

    private val versionAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "version",
        )

    override fun fromJson(reader: JsonReader): TermsOfServiceRequest {
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A literal null fails at once. If the key repeats, the last value wins.
                    version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version", "version",
                        reader,
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only a key that never appeared reaches this check, so an empty object {} fails as a
        // missing property.
        if (version == null) {
            throw Util.missingProperty("version", "version", reader)
        }
        return TermsOfServiceRequest(
            version = version,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TermsOfServiceRequest?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact label length: 21 for the prefix, 21 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TermsOfServiceRequest").append(')')
    }
}
