package com.dormevan.monopoly.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A base plan of a [SubscriptionProduct] with its pricing phases.
 */
@JsonClass(generateAdapter = true)
data class BasePlan(
    @Json(name = "base_plan_id")
    val basePlanId: String,
    @Json(name = "pricing_phases")
    val pricingPhases: List<PricingPhase>,
)
