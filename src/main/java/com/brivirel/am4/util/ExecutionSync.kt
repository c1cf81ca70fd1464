/*
 * Hands an action to ExecutionQueue, which runs it after all earlier queued actions.
 */
package com.brivirel.am4.util

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun runInQueue(noinline action: suspend () -> Unit) {
    ExecutionQueue.enqueue(action)
}
