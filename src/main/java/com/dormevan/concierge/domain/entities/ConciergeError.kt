/*
 * Describes a failed Concierge operation by severity, id category and error kind, with an optional
 * message, cause and details.
 */
package com.dormevan.concierge.domain.entities

/***
 * An error of a Concierge operation.
 */
data class ConciergeError(
    val severity: Severity,
    val category: Category,
    val type: ErrorType,
    val message: String?,
    val cause: Throwable?,
    val details: String? = null,
) {
    /**
     * ConciergeInternalImpl logs CRITICAL at the critical level and both NOTICE and WARNING at the
     * warning level.
     */
    enum class Severity { NOTICE, WARNING, CRITICAL }

    enum class Category { INTERNAL_ID, EXTERNAL_ID, CUSTOM_ID }

    enum class ErrorType { IO, INCONSISTENT_STATE, ID_REPOSITORY, ID_PROVIDER, UNKNOWN }
}
