package com.dormevan.core.library

/**
 * Base class that holds the singleton instance.
 */
open class LazyHolder<out T> {
    @Volatile
    var value: @UnsafeVariance T? = null

    fun getOrCreate(factory: () -> @UnsafeVariance T): T {
        // First check
        var i = value

        // Double-checked locking: @Volatile publishes the value, so factory runs once unless it
        // returns null.
        if (i == null) {
            synchronized(this) {
                // Second check
                i = value

                if (i == null) {
                    i = factory()
                    value = i
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        return i as T
    }
}
