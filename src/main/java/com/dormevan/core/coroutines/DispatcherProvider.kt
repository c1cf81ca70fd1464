/*
 * Supplies the IO, main and default coroutine dispatchers, each taken from the standard
 * Dispatchers unless an implementer overrides it.
 */
package com.dormevan.core.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

public interface DispatcherProvider {

    public fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    public fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    public fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    public companion object {
        /**
         * Returns the shared singleton.
         */
        public fun provideDefault(): DispatcherProvider {
            return DefaultDispatcherProvider
        }
    }
}
