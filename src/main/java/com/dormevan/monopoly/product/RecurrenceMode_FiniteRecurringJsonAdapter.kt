/*
 * Converts FiniteRecurring to and from a JSON object with one billingCycleCount key. fromJson
 * skips unknown keys and keeps the count, throwing if the count is null or never appears; toJson
 * writes that single key back.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class RecurrenceMode_FiniteRecurringJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecurrenceMode.FiniteRecurring>() {
  /**
   * The JSON key uses the same camelCase spelling as the property, so selectName index 0 is
   * billingCycleCount.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingCycleCount")

  /**
   * Fetched for the primitive int type and used for the only field.
   */
  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "billingCycleCount")

  override fun fromJson(reader: JsonReader): RecurrenceMode.FiniteRecurring {
    // Stays null unless the key is seen; a repeated key keeps its last value.
    var billingCycleCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null value fails here, naming billingCycleCount.
        0 -> billingCycleCount = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "billingCycleCount", "billingCycleCount", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no billingCycleCount, such as {}, throws missingProperty here.
    return RecurrenceMode.FiniteRecurring(
        billingCycleCount = billingCycleCount ?: throw Util.missingProperty("billingCycleCount",
            "billingCycleCount", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RecurrenceMode.FiniteRecurring?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("billingCycleCount")
    // Writes the count as a JSON number, e.g. {"billingCycleCount":3}.
    integerAdapter.toJson(writer, value.billingCycleCount)
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(RecurrenceMode.FiniteRecurring)", which is 21 + 30 + 1 = 52
   * characters.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RecurrenceMode.FiniteRecurring").append(')')
    }
}
