/*
 * Converts SamplingRuleEntity.Spooners to and from a one-key JSON object {"value": <boolean>}
 * through a Moshi boolean adapter. fromJson reads keys in a loop, must see "value" at least once
 * and ignores any other key. toJson writes the same single key.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SamplingRuleEntity_SpoonersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SamplingRuleEntity.Spooners>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "value")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Spooners").append(')') }

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Spooners {
        var value_: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The local stays null until a "value" key is read, so {} throws missingProperty here,
        // which names both the property and the JSON key.
        return SamplingRuleEntity.Spooners(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * A null entity is rejected with a NullPointerException instead of being written as JSON null;
     * callers that need null must wrap the adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, spooners: SamplingRuleEntity.Spooners?) {
        if (spooners == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, spooners.value)
        writer.endObject()
    }
}
