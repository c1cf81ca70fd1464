package com.brivirel.am4

/**
 * Represents the current state of session.
 */
enum class SessionState {
    /**
     * Declaration order fixes the ordinals, from EMPTY through FINISHED.
     */
    EMPTY,
    INITIALIZATION,
    READY,
    ACTIVATED,
    FINISHED
}
