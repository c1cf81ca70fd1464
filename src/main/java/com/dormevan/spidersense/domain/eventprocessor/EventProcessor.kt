/*
 * Contract for handling debug events, each flagged as meta or not, and for registering a suspend
 * supplier of extra JSON info.
 */
package com.dormevan.spidersense.domain.eventprocessor

import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.logger.DebugEvent

internal interface EventProcessor {
    fun registerInfoProvider(infoProvider: suspend () -> JsonObject)
    suspend fun process(debugEvent: DebugEvent, isMetaEvent: Boolean)
}
