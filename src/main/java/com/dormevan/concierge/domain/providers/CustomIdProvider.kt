package com.dormevan.concierge.domain.providers

import com.dormevan.concierge.domain.entities.Id

/***
 * A source of [Id.CustomId]s.
 */
interface CustomIdProvider {
    suspend fun getIds(): Set<Id.CustomId>
}
