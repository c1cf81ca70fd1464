/*
 * Converts InfiniteRecurring, a type with no fields, to and from a JSON object. Reading accepts
 * any object and ignores its keys, and writing always produces an empty object.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@StabilityInferred(parameters = 0)
class RecurrenceMode_InfiniteRecurringJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecurrenceMode.InfiniteRecurring>() {
  /**
   * With no names here, selectName returns -1 for every key, so each key goes to the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): RecurrenceMode.InfiniteRecurring {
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
    // Any object, for example {"x":1}, yields a fresh instance; these instances equal one another.
    return RecurrenceMode.InfiniteRecurring()
  }

  override fun toJson(writer: JsonWriter, value: RecurrenceMode.InfiniteRecurring?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes {}.
    writer.beginObject()
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(RecurrenceMode.InfiniteRecurring)", which is 21 + 32 + 1 = 54
   * characters.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RecurrenceMode.InfiniteRecurring").append(')')
    }
}
