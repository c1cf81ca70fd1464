package com.dormevan.spidersense.logger.extensions.failableOperation

import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.FailableTimestamps

/**
 * Logs operations that can fail: [start] marks the beginning, then [success] or [failure] logs
 * the event with its outcome and duration; [fail] logs a failure that had no start.
 */
interface FailableOperation {
    fun start(event: DebugEvent)
    fun success(event: DebugEvent)
    fun failure(event: DebugEvent)
    fun fail(event: DebugEvent)

    object FailableOperationFactory {
        fun create(loggerFn: (DebugEvent) -> Unit, timestamps: FailableTimestamps): FailableOperation =
            object : FailableOperation {
                override fun start(event: DebugEvent) = timestamps.start(event.categories)

                override fun success(event: DebugEvent) = end(event, "success")

                override fun failure(event: DebugEvent) = end(event, "failure")

                override fun fail(event: DebugEvent) = loggerFn(
                    event.copy(info = JsonObject().merge(event.info).putString("outcome", "failure"))
                )

                private fun end(event: DebugEvent, outcome: String) {
                    val info = JsonObject().merge(event.info).putString("outcome", outcome)
                    timestamps.durationSince(event.categories)?.let { info.putNumber("duration", it) }
                    loggerFn(event.copy(info = info))
                }
            }
    }
}
