package com.dormevan.spidersense.domain.network.entities.sampling

import com.squareup.moshi.JsonClass

/**
 * The setup answer: seconds between two uploads, and the sampling rules.
 */
@JsonClass(generateAdapter = true)
data class SpiderSenseServerSettings(
    val sendNextBatchInterval: Float,
    val rules: List<SamplingRuleEntity>,
)
