/*
 * Reads and writes SamplingRuleEntity.PremiumUsers as a JSON object holding a single boolean
 * "value", through a boolean adapter obtained from Moshi. fromJson scans the object's keys, keeps
 * the last "value" seen and skips all others, then builds the entity after endObject. toJson emits
 * the one key.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SamplingRuleEntity_PremiumUsersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SamplingRuleEntity.PremiumUsers>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "value")

    /**
     * The capacity 53 is the exact length of the built text: 21 for the prefix, 31 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("SamplingRuleEntity.PremiumUsers").append(')') }

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.PremiumUsers {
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
        return SamplingRuleEntity.PremiumUsers(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, users: SamplingRuleEntity.PremiumUsers?) {
        if (users == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, users.value)
        writer.endObject()
    }
}
