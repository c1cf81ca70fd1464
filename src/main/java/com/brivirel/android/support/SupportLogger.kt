package com.brivirel.android.support

import timber.log.Timber

/**
 * Runs the tasks of session start and stop, and other tasks handed to it, logging a task that
 * fails instead of passing its error on.
 */
class SupportLogger {

    fun onSessionStart(task: () -> Unit) = runTask(task)

    fun onSessionStop(task: () -> Unit) = runTask(task)

    fun runTask(task: () -> Unit) {
        try {
            task()
        } catch (e: Exception) {
            Timber.e(e, "task failed")
        }
    }

    /**
     * Runs the last task.
     */
    fun release(task: () -> Unit) = runTask(task)
}
