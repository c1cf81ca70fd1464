/*
 * Shortcuts that run a suspending block on the Default or IO dispatcher through withContext and
 * return its result.
 */
package com.brivirel.am4.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun <T> default(crossinline block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Default) { block() }
}

internal suspend inline fun <T> io(crossinline block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO) { block() }
}
