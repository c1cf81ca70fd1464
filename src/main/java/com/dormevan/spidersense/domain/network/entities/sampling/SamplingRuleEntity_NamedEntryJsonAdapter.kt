/*
 * Converts SamplingRuleEntity.NamedEntry to and from a JSON object with a string "name" and a
 * boolean "value", using Moshi. The constructor gets one delegate adapter per field from the given
 * Moshi instance. fromJson gathers both fields in any order and builds the entry only after the
 * object closes, and toJson writes the two keys back in a fixed order.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SamplingRuleEntity_NamedEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SamplingRuleEntity.NamedEntry>() {
    /**
     * The index order matters: selectName returns 0 for "name" and 1 for "value", and the when
     * branches in fromJson depend on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val valueAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "value")

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("SamplingRuleEntity.NamedEntry").append(')') }

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.NamedEntry {
        var name: String? = null
        var value_: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch simply overwrites
            // its local.
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the throw reports the missing
        // property; for example, {"name":"a"} fails on value.
        return SamplingRuleEntity.NamedEntry(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.NamedEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
