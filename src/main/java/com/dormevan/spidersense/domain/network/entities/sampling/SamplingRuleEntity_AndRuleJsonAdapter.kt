/*
 * Reads and writes SamplingRuleEntity.AndRule as a JSON object whose single "value" key holds a
 * list of nested rules. The list goes through an adapter that Moshi resolves for
 * List<SamplingRuleEntity>, so each nested rule is handled by whatever adapter that Moshi has for
 * SamplingRuleEntity. Reading requires the key to be present and non-null, and writing requires a
 * non-null rule.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class SamplingRuleEntity_AndRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.AndRule>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Resolved once, when this adapter is constructed, so the Moshi passed in must already handle
     * SamplingRuleEntity.
     */
    private val valueAdapter: JsonAdapter<List<SamplingRuleEntity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity::class.java), emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(${"SamplingRuleEntity.AndRule"})"

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.AndRule {
        var value_: List<SamplingRuleEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // selectName returns 0 for "value". A repeated "value" key overwrites the earlier
                // list, and an explicit null throws a JsonDataException that names the path.
                0 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Other keys are discarded: {"value":[],"x":1} yields an AndRule with an empty
                    // list.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent "value" key throws here, after the closing brace has already been consumed.
        return SamplingRuleEntity.AndRule(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.AndRule?) {
        if (value_ == null) {
            // Nullable values must be handled by a nullSafe wrapper before they reach this
            // adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
