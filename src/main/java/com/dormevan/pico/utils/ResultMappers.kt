/*
 * Converts a Concierge result into a result carrying a LogEvent. Severity maps one to one onto the
 * log level, and the error type maps onto a reason. The source and throwable keep their null
 * defaults.
 */
package com.dormevan.pico.utils

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.functional.Either
import com.dormevan.pico.domain.entities.LogEvent

/**
 * Success values pass through untouched. Only errors become LogEvents, always with category
 * EXTERNAL_DEPENDENCY, carrying the error's message and details.
 */
fun <T> Either<ConciergeError, T>.toPicoAlertResult(): Either<LogEvent, T> = when (this) {
    is Either.Success -> this
    is Either.Error -> {
        Either.Error(
            LogEvent(
                level = when (error.severity) {
                    ConciergeError.Severity.NOTICE -> LogEvent.Level.NOTICE
                    ConciergeError.Severity.WARNING -> LogEvent.Level.WARNING
                    ConciergeError.Severity.CRITICAL -> LogEvent.Level.CRITICAL
                },
                category = LogEvent.Category.EXTERNAL_DEPENDENCY,
                reason = when (error.type) {
                    // IO and ID_REPOSITORY both become IO_FROM_DISK, and INCONSISTENT_STATE,
                    // ID_PROVIDER and UNKNOWN all become UNKNOWN, so the reason alone cannot tell
                    // those types apart.
                    ConciergeError.ErrorType.IO -> LogEvent.Reason.IO_FROM_DISK
                    ConciergeError.ErrorType.INCONSISTENT_STATE -> LogEvent.Reason.UNKNOWN
                    ConciergeError.ErrorType.ID_REPOSITORY -> LogEvent.Reason.IO_FROM_DISK
                    ConciergeError.ErrorType.ID_PROVIDER -> LogEvent.Reason.UNKNOWN
                    ConciergeError.ErrorType.UNKNOWN -> LogEvent.Reason.UNKNOWN
                },
                message = error.message,
                details = error.details,
            ),
        )
    }
}
