/*
 * Suspending helpers that run a block on the Default or IO dispatcher and return its result once
 * it completes.
 */
package com.brivirel.bigfoot.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T> default(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.Default) { block() }

internal suspend fun <T> io(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.IO) { block() }
