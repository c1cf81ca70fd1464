/*
 * Reads and writes SamplingRuleEntity.Experiments as a JSON object whose single "value" key holds
 * a list of NamedEntry items. Entries pass through the List<NamedEntry> adapter that Moshi
 * supplies at construction, the same element shape that Categories uses. Decoding requires "value"
 * to be present and non-null, and encoding rejects a null Experiments.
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
public class SamplingRuleEntity_ExperimentsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Experiments>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Created once per adapter instance from the Moshi given to the constructor.
     */
    private val valueAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(${"SamplingRuleEntity.Experiments"})"

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Experiments {
        var value_: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Matches only "value". A later duplicate key replaces the earlier list, and a
                // null value throws a JsonDataException with the JSON path.
                0 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so
                    // {"other":true,"value":[]} decodes to Experiments with an empty list.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "value" never appeared, a missing-property JsonDataException is thrown here.
        return SamplingRuleEntity.Experiments(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Experiments?) {
        if (value_ == null) {
            // This adapter never writes JSON null; wrap it with nullSafe() where nulls are
            // possible.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
