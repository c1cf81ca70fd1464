/*
 * Maps SamplingRuleEntity.Severity to and from a JSON object whose "value" is an array of
 * NamedEntry objects. The list adapter is looked up from Moshi by a parameterized List<NamedEntry>
 * type, so each array element is read and written by the adapter Moshi resolves for NamedEntry.
 * fromJson requires the "value" key, and toJson writes it back.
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
class SamplingRuleEntity_SeverityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SamplingRuleEntity.Severity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Types.newParameterizedType keeps the element type, which a lookup with plain
     * List::class.java would lose.
     */
    private val listAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Severity").append(')') }

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Severity {
        var value_: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and gives an empty list; only a JSON null or an
                // absent key is rejected.
                0 -> value_ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SamplingRuleEntity.Severity(
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, severity: SamplingRuleEntity.Severity?) {
        if (severity == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        listAdapter.toJson(writer, severity.value)
        writer.endObject()
    }
}
