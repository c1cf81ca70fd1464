/*
 * Reads and writes SpiderSenseServerSettings, a JSON object holding a float
 * "send_next_batch_interval" and a "rules" array of SamplingRuleEntity. Each field has its own
 * delegate adapter from Moshi, and the rules list is read element by element through whatever
 * adapter Moshi resolves for SamplingRuleEntity. fromJson accepts the two keys in any order, skips
 * unknown ones and requires both before building the settings. toJson writes them back under the
 * snake_case JSON names.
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
class SpiderSenseServerSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpiderSenseServerSettings>() {
    /**
     * The JSON key is snake_case while the Kotlin property is sendNextBatchInterval; indexes 0 and
     * 1 here are the cases matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("send_next_batch_interval",
            "rules")

    private val sendNextBatchIntervalAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "sendNextBatchInterval")

    private val rulesAdapter: JsonAdapter<List<SamplingRuleEntity>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity::class.java), emptySet(), "rules")

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("SpiderSenseServerSettings").append(')') }

    override fun fromJson(reader: JsonReader): SpiderSenseServerSettings {
        var sendNextBatchInterval: Float? = null
        var rules: List<SamplingRuleEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON number such as 2.5 is read into a Float, and a JSON null is rejected and
                // reported with both the property name and the JSON key.
                0 -> sendNextBatchInterval =
                        sendNextBatchIntervalAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sendNextBatchInterval",
                        "send_next_batch_interval", reader)
                1 -> rules = rulesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rules",
                        "rules", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Both locals must be set by this point, so {"rules":[]} fails on
        // send_next_batch_interval, while an empty rules array by itself is accepted.
        reader.endObject()
        return SpiderSenseServerSettings(
            sendNextBatchInterval = sendNextBatchInterval ?:
                    throw Util.missingProperty("sendNextBatchInterval",
                    "send_next_batch_interval", reader),
            rules = rules ?: throw Util.missingProperty("rules", "rules", reader)
        )
    }

    override fun toJson(writer: JsonWriter, settings: SpiderSenseServerSettings?) {
        if (settings == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("send_next_batch_interval")
        sendNextBatchIntervalAdapter.toJson(writer, settings.sendNextBatchInterval)
        writer.name("rules")
        rulesAdapter.toJson(writer, settings.rules)
        writer.endObject()
    }
}
