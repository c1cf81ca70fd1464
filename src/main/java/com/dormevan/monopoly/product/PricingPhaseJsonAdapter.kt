/*
 * Converts PricingPhase values to and from JSON objects. fromJson matches each key by index and
 * hands the value to a typed delegate: Period, String, Long or RecurrenceMode. Keys may arrive in
 * any order, and the phase is built only after the object closes and all five properties are
 * present. toJson writes the five keys in fixed order, and each nested value is written by its own
 * delegate.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.dormevan.monopoly.Period
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class PricingPhaseJsonAdapter(moshi: Moshi) : JsonAdapter<PricingPhase>() {
  /**
   * The order of these names fixes the selectName indexes; for example, "recurrence_mode" is 4 and
   * matches branch 4 of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period", "formatted_price",
      "price_amount_micros", "price_currency_code", "recurrence_mode")

  /**
   * Period values are read and written wholly by whatever adapter Moshi returns for Period.
   */
  private val periodAdapter: JsonAdapter<Period> = moshi.adapter(Period::class.java, emptySet(),
      "period")

  /**
   * Shared by formatted_price and price_currency_code.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "formattedPrice")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "priceAmountMicros")

  /**
   * The recurrence_mode value is read and written by whatever adapter Moshi returns for the sealed
   * RecurrenceMode type.
   */
  private val recurrenceModeAdapter: JsonAdapter<RecurrenceMode> =
      moshi.adapter(RecurrenceMode::class.java, emptySet(), "recurrenceMode")

  override fun fromJson(reader: JsonReader): PricingPhase {
    // A null local after the loop means the key was absent, which later raises missingProperty.
    var period: Period? = null
    var formattedPrice: String? = null
    var priceAmountMicros: Long? = null
    var priceCurrencyCode: String? = null
    var recurrenceMode: RecurrenceMode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key whose value decodes to null throws unexpectedNull at once. If a key is
        // repeated, the last value wins.
        0 -> period = periodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("period",
            "period", reader)
        1 -> formattedPrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "formattedPrice", "formatted_price", reader)
        2 -> priceAmountMicros = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "priceAmountMicros", "price_amount_micros", reader)
        3 -> priceCurrencyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "priceCurrencyCode", "price_currency_code", reader)
        4 -> recurrenceMode = recurrenceModeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "recurrenceMode", "recurrence_mode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and its entire value, nested objects included, are discarded.
          reader.skipValue()
        }
      }
    }
    // Closes the object before validation, so the reader already sits past this phase.
    reader.endObject()
    // Checked in argument order, so when period and recurrence_mode are both missing the error
    // names period.
    return PricingPhase(
        period = period ?: throw Util.missingProperty("period", "period", reader),
        formattedPrice = formattedPrice ?: throw Util.missingProperty("formattedPrice",
            "formatted_price", reader),
        priceAmountMicros = priceAmountMicros ?: throw Util.missingProperty("priceAmountMicros",
            "price_amount_micros", reader),
        priceCurrencyCode = priceCurrencyCode ?: throw Util.missingProperty("priceCurrencyCode",
            "price_currency_code", reader),
        recurrenceMode = recurrenceMode ?: throw Util.missingProperty("recurrenceMode",
            "recurrence_mode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PricingPhase?) {
    // A null phase is refused here; nullable fields must go through nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes keys in options order; the nested period and recurrence_mode objects are written by
    // their own adapters.
    writer.beginObject()
    writer.name("period")
    periodAdapter.toJson(writer, value.period)
    writer.name("formatted_price")
    stringAdapter.toJson(writer, value.formattedPrice)
    writer.name("price_amount_micros")
    longAdapter.toJson(writer, value.priceAmountMicros)
    writer.name("price_currency_code")
    stringAdapter.toJson(writer, value.priceCurrencyCode)
    writer.name("recurrence_mode")
    recurrenceModeAdapter.toJson(writer, value.recurrenceMode)
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(PricingPhase)", which is 21 + 12 + 1 = 34 characters, matching
   * the capacity.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PricingPhase").append(')')
    }
}
