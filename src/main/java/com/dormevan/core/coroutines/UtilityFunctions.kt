/*
 * Runs every block concurrently and returns results in argument order; one failure cancels the
 * others and rethrows.
 */
package com.dormevan.core.coroutines

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun <T> executeInParallel(
    vararg blocks: suspend () -> T
): List<T> {
    return coroutineScope {
        val deferredResults = blocks.toList().map { coroutineBlock ->
            async {
                coroutineBlock()
            }
        }
        deferredResults.awaitAll()
    }
}
