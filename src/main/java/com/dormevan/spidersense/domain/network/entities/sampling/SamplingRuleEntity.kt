package com.dormevan.spidersense.domain.network.entities.sampling

import com.squareup.moshi.JsonClass

/**
 * A sampling rule as the setup endpoint sends it; the "type" key tells the kind apart
 * (see NetworkAdapters).
 */
sealed class SamplingRuleEntity {
    @JsonClass(generateAdapter = true)
    data class AndRule(val value: List<SamplingRuleEntity>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Categories(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Experiments(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Severity(val value: List<NamedEntry>) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class PremiumUsers(val value: Boolean) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Spooners(val value: Boolean) : SamplingRuleEntity()

    @JsonClass(generateAdapter = true)
    data class Standard(val value: Boolean) : SamplingRuleEntity()

    /** A name and whether events that match it are kept. */
    @JsonClass(generateAdapter = true)
    data class NamedEntry(val name: String, val value: Boolean)
}
