/*
 * Sends internal trigger events, a URL plus string parameters, to every registered
 * TriggerListener, logging each one with Timber first.
 */
package com.brivirel.android.trigger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Dispatcher of internal trigger events.
 */
object TriggerDispatcher: CoroutineScope {

    private val scopeContext = Dispatchers.Default + SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    private val listeners = ArrayList<TriggerListener>()

    fun dispatch(url: String, params: Map<String, String>) {
        Timber.d("Internal trigger: url = $url, params = $params")
        notifyListeners(url, params)
    }

    /**
     * runCatching wraps the whole loop, so an exception from one listener stops the loop and the
     * listeners after it are skipped. The exception is discarded.
     */
    private fun notifyListeners(url: String, params: Map<String, String>) {
        runCatching {
            listeners.forEach { it.onTrigger(url, params) }
        }
    }
}
