package com.dormevan.spidersense.domain.entities

/**
 * An internal SpiderSense failure; it is logged again as a meta event.
 */
data class SpiderSenseError(
    val componentName: String,
    val errorCategory: ErrorCategory,
    val errorSeverity: ErrorSeverity,
    val additionalInfo: String,
    val throwable: Throwable? = null,
) {
    enum class ErrorCategory { STORAGE, NETWORK, CONFIGURATION, OTHER }

    enum class ErrorSeverity { CRITICAL, WARNING, NOTICE }
}
