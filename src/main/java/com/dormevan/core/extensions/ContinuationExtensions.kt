package com.dormevan.core.extensions

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Safely resumes a continuation.
 *
 *
 * Any [IllegalStateException] thrown while resuming is ignored.
 */
fun <T : Any?> Continuation<T>.resumeSafely(result: T) {
    // resume throws IllegalStateException if already resumed, so a second call is silently
    // dropped.
    try {
        resume(result)
    } catch (ex: IllegalStateException) {
        // Ignored.
    }
}
