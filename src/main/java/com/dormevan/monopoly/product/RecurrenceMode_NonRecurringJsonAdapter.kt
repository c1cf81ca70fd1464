/*
 * Converts NonRecurring, a type with no fields, to and from a JSON object. fromJson skips every
 * key it finds and returns a new instance, and toJson always writes an empty object.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class RecurrenceMode_NonRecurringJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecurrenceMode.NonRecurring>() {
  /**
   * An empty name table makes selectName return -1 for every key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): RecurrenceMode.NonRecurring {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Whatever keys were skipped, the result is a new instance equal to any other NonRecurring.
    return RecurrenceMode.NonRecurring()
  }

  override fun toJson(writer: JsonWriter, value: RecurrenceMode.NonRecurring?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output is always {}, so no field data is lost because there is none.
    writer.beginObject()
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(RecurrenceMode.NonRecurring)", which is 21 + 27 + 1 = 49
   * characters.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RecurrenceMode.NonRecurring").append(')')
    }
}
