package com.dormevan.spidersense.domain.network.adapters

import com.dormevan.spidersense.domain.network.entities.sampling.SamplingRuleEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * Moshi adapters of the SpiderSense network entities.
 */
object NetworkAdapters {
    /**
     * Reads and writes a [SamplingRuleEntity] by its "type" key.
     */
    fun adapter(): JsonAdapter.Factory =
        PolymorphicJsonAdapterFactory.of(SamplingRuleEntity::class.java, "type")
            .withSubtype(SamplingRuleEntity.AndRule::class.java, "and")
            .withSubtype(SamplingRuleEntity.Categories::class.java, "categories")
            .withSubtype(SamplingRuleEntity.Experiments::class.java, "experiments")
            .withSubtype(SamplingRuleEntity.Severity::class.java, "severity")
            .withSubtype(SamplingRuleEntity.PremiumUsers::class.java, "premium_users")
            .withSubtype(SamplingRuleEntity.Spooners::class.java, "spooners")
            .withSubtype(SamplingRuleEntity.Standard::class.java, "standard")
}
