/*
 * Reads and writes SamplingRuleEntity.Categories as a JSON object whose single "value" key holds a
 * list of NamedEntry items. That list is delegated to an adapter obtained from Moshi for
 * List<NamedEntry>, so the entry format is decided there. Decoding fails if the key is absent or
 * null, and encoding fails on a null Categories.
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
public class SamplingRuleEntity_CategoriesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Categories>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Looked up once, in the constructor, so the supplied Moshi must be able to build a NamedEntry
     * adapter.
     */
    private val valueAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(${"SamplingRuleEntity.Categories"})"

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Categories {
        var value_: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is the only known key. If "value" appears twice, the last list wins, and
                // a JSON null throws a JsonDataException carrying the reader's path.
                0 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value are skipped, so
                    // {"value":[],"extra":{"a":1}} still decodes to Categories with an empty list.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws when "value" was never seen, for example on {}.
        return SamplingRuleEntity.Categories(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Categories?) {
        if (value_ == null) {
            // Call sites that may pass null must use nullSafe() on this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
