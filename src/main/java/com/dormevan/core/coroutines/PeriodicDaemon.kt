package com.dormevan.core.coroutines

public interface PeriodicDaemon {
    /**
     * The daemon calls execute once per loop; the result decides whether it waits for start or
     * sleeps for a computed delay.
     */
    public interface PeriodicCodeBlock<T> {
        public suspend fun execute(): RepeatCondition<T>
    }

    /**
     * Defines the different ways a task can be repeated, once it has finished an execution
     *
     * @see [RepeatCondition.Await] and [RepeatCondition.Repeat] for more information
     */
    public sealed class RepeatCondition<out T> {
        /**
         * [Await] can be returned from a [PeriodicCodeBlock] if the task shall be executed again only when
         * [PeriodicDaemon.start] is called again.
         * While waiting for re-execution, the daemon's coroutine is suspended and does not run the block.
         *
         * The delay provider is reset on [Await].
         *
         * @see RepeatCondition for more information
         */
        public object Await : RepeatCondition<Nothing>()

        /**
         * [Repeat] can be returned from a [PeriodicCodeBlock] if the task shall be executed again after a delay.
         * The delay is the value the daemon's delay provider computes for [Repeat.delayConditioner].
         *
         * @see [RepeatCondition] for more information
         */
        public data class Repeat<T>(
            /**
             * Extra information passed to the daemon's delay provider to compute how long to wait
             * before the next execution.
             *
             * @see [RepeatCondition] for more information
             */
            val delayConditioner: T,
        ) : RepeatCondition<T>()

        /**
         * Left empty so that extensions such as REPEAT can be declared on RepeatCondition.
         */
        public companion object
    }

    /**
     * The first call launches the loop and runs the block at once. Later calls only wake a daemon
     * that is waiting after Await.
     */
    public fun start()
    public companion object {
        public fun <T> createPeriodicDaemon(
            delayProvider: com.dormevan.core.utils.DelayConditioner<T>,
            dispatcherProvider: DispatcherProvider,
            codeBlock: PeriodicCodeBlock<T>,
        ): PeriodicDaemon {
            // Builds a throwaway factory and creates a single daemon from it.
            return PeriodicDaemonFactory.createFactory(
                dispatcherProvider = dispatcherProvider,
            ).createPeriodicDaemon(
                delayProvider = delayProvider,
                codeBlock = codeBlock,
            )
        }
    }
}
