/*
 * Converts Locale to and from a JSON string holding its IETF BCP 47 language tag, with JSON null
 * for a null locale.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Locale

class LocaleJsonAdapter : JsonAdapter<Locale?>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Locale? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Locale>()
        }

        // A tag such as "en-US" yields the US English locale, the same tag that toJson writes for
        // that locale.
        return Locale.forLanguageTag(reader.nextString())
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Locale?) {
        if (value == null || writer.value(value.toLanguageTag()) == null) {
            writer.nullValue()
        }
    }
}
