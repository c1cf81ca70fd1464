/*
 * Shares one in-flight run of the task among concurrent callers. The first execute() starts it
 * under the mutex, and later callers await the same Deferred. When the run ends, the job is
 * cleared, so the next call starts a new run.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.RepeatableTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RepeatableTaskImpl<T>(
    dispatcherProvider: DispatcherProvider,
    private val task: suspend () -> T,
) : RepeatableTask<T> {
    private var job: Deferred<T>? = null
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.mainDispatcher())
    private val mutex = Mutex()

    override suspend fun execute(): T {
        val currJob = mutex.withLock {
            job ?: scope.async {
                try {
                    task()
                } finally {
                    // This runs in finally, so a failed run also clears the job; its awaiting
                    // callers receive the exception.
                    mutex.withLock {
                        job = null
                    }
                }
            }.also {
                job = it
            }
        }
        return currJob.await()
    }
}
