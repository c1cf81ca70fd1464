/*
 * Serializes SamplingRuleEntity.Standard as a JSON object with one boolean "value" key, using a
 * boolean adapter from Moshi. fromJson loops over the keys, stores the last "value" seen, skips
 * anything else and constructs the entity after endObject. toJson writes only that key.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SamplingRuleEntity_StandardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SamplingRuleEntity.Standard>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "value")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Standard").append(')') }

    /**
     * A JSON null or an absent "value" makes this method throw instead of returning an entity. The
     * loop ends only when hasNext reports no more keys in the current object.
     */
    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Standard {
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
        return SamplingRuleEntity.Standard(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, standard: SamplingRuleEntity.Standard?) {
        if (standard == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // beginObject, name, the value and endObject must come in this order, because JsonWriter
        // expects a name before each value inside an object.
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, standard.value)
        writer.endObject()
    }
}
