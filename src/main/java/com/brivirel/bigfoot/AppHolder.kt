/*
 * Holds the Application passed to the first initialize call and ignores later calls; the lock
 * makes concurrent first calls set it only once.
 */
package com.brivirel.bigfoot

import android.app.Application

internal object AppHolder {
    lateinit var app: Application

    val isInitialized: Boolean
        get() = this::app.isInitialized

    @Synchronized
    fun initialize(application: Application) {
        if (isInitialized.not()) {
            app = application
        }
    }
}
