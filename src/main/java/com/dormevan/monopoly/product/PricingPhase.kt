/*
 * Holds one pricing phase: its period, its price as micros and as formatted text, its currency
 * code and its recurrence mode, each tied to a snake_case JSON key.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.dormevan.monopoly.Period
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class PricingPhase(
  @Json(name = "period")
  public val period: Period,
  @Json(name = "formatted_price")
  public val formattedPrice: String,
  @Json(name = "price_amount_micros")
  public val priceAmountMicros: Long,
  @Json(name = "price_currency_code")
  public val priceCurrencyCode: String,
  @Json(name = "recurrence_mode")
  public val recurrenceMode: RecurrenceMode,
) {
  public companion object
}
