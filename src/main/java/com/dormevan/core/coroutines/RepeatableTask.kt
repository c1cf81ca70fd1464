package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.RepeatableTaskImpl

/**
 * A wrapper around a task that needs to be repeated. Wraps a runnable's type and it's return's type.
 * If multiple scopes/clients calles `execute()` repeatedly from different coroutine scopes, the `runnable` `block`
 * will be run only once. Only registers a new execution if the previous one execution has already finished.
 */
public interface RepeatableTask<T> {
    /**
     * Callers that arrive while a run is in progress share its result, and a thrown exception
     * reaches all of them. Cancelling one caller only ends its own wait, because the run belongs
     * to the task's scope.
     */
    public suspend fun execute(): T

    public companion object {
        /**
         * Creates a [RepeatableTask] object to repeat a `runnable` and retrieve the result to MULTIPLE clients/scopes, which
         * call [RepeatableTask.execute] multiple times. It's a guarantee that while `runnable` is working, even if one calls multiple [RepeatableTask.execute],
         * no new execution of `runnable` will register. it's result will be given to all
         * the awaiters collected so far. On the other hand if again `runnable` is finished
         * and another call comes for `result`, [RepeatableTask] will restart a new execution of
         * `runnable`
         *
         * @param dispatcherProvider The dispatcher provider that will be responsible for taking from the pool the thread for the [runnable]'s execution
         * @param runnable Runnable that will be repeated; won't start a new execution of [runnable] if [RepeatableTask.execute] is called while [runnable] is "working"
         */
        public fun <T> createTask(
            dispatcherProvider: DispatcherProvider,
            runnable: suspend () -> T
        ): RepeatableTask<T> {
            // The runnable runs on the provider's main dispatcher, not in the caller's context.
            return RepeatableTaskImpl(
                dispatcherProvider = dispatcherProvider,
                task = runnable,
            )
        }
    }
}
