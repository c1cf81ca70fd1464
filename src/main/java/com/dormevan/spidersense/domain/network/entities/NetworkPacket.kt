/*
 * Wire format of one upload: a user id, a send time and the batched events, with snake_case keys.
 */
package com.dormevan.spidersense.domain.network.entities

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use a codegen adapter for this class instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class NetworkPacket(
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "sent_at")
    val sentAt: Double,
    @Json(name = "payloads")
    val events: List<CompleteDebugEvent>
)
