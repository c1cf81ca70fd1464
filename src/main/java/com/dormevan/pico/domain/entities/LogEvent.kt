package com.dormevan.pico.domain.entities

/**
 * A problem met by Pico itself; it is reported to SpiderSense.
 */
data class LogEvent(
    val level: Level,
    val source: Source? = null,
    val category: Category? = null,
    val reason: Reason,
    val message: String?,
    val throwable: Throwable? = null,
    val details: String? = null,
) {
    enum class Level { NOTICE, WARNING, CRITICAL }

    enum class Source { CRASH_MANAGER, SESSION_REPOSITORY, MANAGER, REPOSITORY }

    enum class Reason { IO_FROM_DISK, INTERNAL_COMPUTATION, UNKNOWN }

    enum class Category { EXTERNAL_DEPENDENCY }
}
