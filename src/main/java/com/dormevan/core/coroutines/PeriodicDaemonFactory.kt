package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.PeriodicDaemonImpl

/**
 * Every daemon it produces is independent, with its own loop, start state and wake-up signal.
 */
public interface PeriodicDaemonFactory {
    public fun <T> createPeriodicDaemon(
        delayProvider: com.dormevan.core.utils.DelayConditioner<T>,
        codeBlock: PeriodicDaemon.PeriodicCodeBlock<T>,
    ): PeriodicDaemon

    public companion object {
        /**
         * Creates a [PeriodicDaemonFactory] whose [PeriodicDaemon]s use [dispatcherProvider]'s dispatcher for their execution
         *
         * @param dispatcherProvider [DispatcherProvider] used to provide a [CoroutineDispatcher] that will be used for running the block, and its coroutine scope
         */
        public fun createFactory(
            dispatcherProvider: DispatcherProvider,
        ): PeriodicDaemonFactory {
            // The provider is kept, and each daemon reads its dispatcher when it is created.
            return DispatcherPeriodicDaemonFactory(
                dispatcherProvider = dispatcherProvider,
            )
        }

        private class DispatcherPeriodicDaemonFactory(
            private val dispatcherProvider: DispatcherProvider,
        ) : PeriodicDaemonFactory {
            override fun <T> createPeriodicDaemon(
                delayProvider: com.dormevan.core.utils.DelayConditioner<T>,
                codeBlock: PeriodicDaemon.PeriodicCodeBlock<T>
            ): PeriodicDaemon {
                // Each daemon gets a fresh scope on the provider's main dispatcher, so daemons
                // never share a loop.
                return PeriodicDaemonImpl(
                    delayProvider = delayProvider,
                    dispatcherProvider = dispatcherProvider,
                    codeBlock = codeBlock,
                )
            }
        }
    }
}
