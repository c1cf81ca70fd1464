package com.brivirel.android.transaction.manager.util

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes the continuation with [param] if it is still active; any thrown error is ignored.
 */
internal fun <T> CancellableContinuation<T>.resumeSafely(param: T) {
    runCatching {
        if (isActive) {
            resume(param)
        }
    }
}
