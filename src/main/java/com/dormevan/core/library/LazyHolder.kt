/*
 * Creates a shared value once using double-checked locking. The volatile field lets callers skip
 * the lock once a value is set, and the second check stops racing threads from running the factory
 * again.
 */
package com.dormevan.core.library

/**
 * Base class that holds the singleton instance.
 */
open class LazyHolder<out T> {
    @Volatile
    var value: @UnsafeVariance T? = null

    fun getOrCreate(factory: () -> @UnsafeVariance T): T {
        // First check
        var instance = value

        if (instance == null) {
            synchronized(this) {
                // Second check
                instance = value

                if (instance == null) {
                    instance = factory()
                    value = instance
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        return instance as T
    }
}
