/*
 * Contract for recording one CompleteDebugEvent, returning a SpiderSenseError on failure or Unit
 * on success.
 */
package com.dormevan.spidersense.domain.internal

import com.dormevan.core.functional.Either
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SpiderSenseError

interface DebugEventTracker {
    suspend fun track(event: CompleteDebugEvent): Either<SpiderSenseError, Unit>
}
