package com.dormevan.android.core.lifecycle

import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.flow.Flow

/***
 * `Lifecycle` observer to keep track of the app's (process) states. It uses the `ProcessLifecycleOwner` provided by Jetpack.
 */
interface AppLifecycleObserver : LifecycleObserver {
    /**
     * Observing the started state of the app. The default initial value is up for the
     * implementation to decide.
     *
     * @return a [Flow] emitting true if the app moved to the foreground , false if it moved to the
     * background and null if it hasn't been started yet.
     */
    fun observeAppStarted(): Flow<Boolean?>

    companion object {
        /**
         * Creates the default [AppLifecycleObserver]
         *
         * @return returns a newly created instance of [AppLifecycleObserver]
         */
        fun createObserver(): AppLifecycleObserver {
            // Every call builds a new instance that registers itself with the process lifecycle,
            // so calling this twice gives two independent observers.
            return AppLifecycleObserverImpl()
        }
    }
}
