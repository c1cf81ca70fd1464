/*
 * Warms up the ids on a background coroutine each time initialize is called. The internal refresh
 * runs first and is reported. Then isEnabled is checked, and only when it returns true is the
 * external refresh run and reported. report logs only failures, so successful refreshes leave no
 * trace.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import com.dormevan.spidersense.logger.DebugEvent.DebugEventLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Warms the ids up in the background: the internal ids are created or checked, then, when
 * [isEnabled] allows, the external ids are refreshed. Failures are reported to SpiderSense.
 */
internal class ConciergeInternalImpl(
    private val internalIdManager: InternalIdManager,
    private val externalIdManager: ExternalIdManager,
    private val spiderSense: SpiderSense,
    private val isEnabled: () -> Boolean,
) : ConciergeInternal {
    /**
     * This scope is never cancelled here, so every initialize call starts one more job, and two
     * calls run both refreshes twice.
     */
    private val scope = CoroutineScope(DefaultDispatcherProvider.defaultDispatcher())

    override fun initialize() {
        scope.launch {
            // An internal failure is only reported and does not stop the external step.
            report(internalIdManager.refresh())
            // isEnabled is read at this moment, after the internal refresh has finished, not when
            // initialize was called.
            if (isEnabled()) {
                report(externalIdManager.refresh())
            }
        }
    }

    /**
     * Success is ignored. An error is tagged with "concierge" and its lowercased category, so
     * EXTERNAL_ID gives "external_id". The message, the error type's name and an empty JsonObject
     * are passed along.
     */
    private fun report(result: Either<ConciergeError, Unit>) {
        if (result is Either.Error) {
            val error = result.error
            log(
                spiderSense,
                listOf("concierge", error.category.name.lowercase()),
                if (error.severity == ConciergeError.Severity.CRITICAL) DebugEventLevel.CRITICAL else DebugEventLevel.WARNING,
                error.message,
                error.type.name,
                JsonObject(),
            )
        }
    }
}
