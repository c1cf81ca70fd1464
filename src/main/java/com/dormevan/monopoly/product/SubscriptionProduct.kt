/*
 * Holds a subscription product: its id, name, title, description and list of base plans. Each
 * property is tied to a snake_case JSON key.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class SubscriptionProduct(
  @Json(name = "product_id")
  public val productId: String,
  @Json(name = "name")
  public val name: String,
  @Json(name = "title")
  public val title: String,
  @Json(name = "description")
  public val description: String,
  @Json(name = "base_plans")
  public val basePlans: List<BasePlan>,
) {
  public companion object
}
