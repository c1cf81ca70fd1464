/*
 * Runs submitted suspend actions one at a time, in send order, on one actor coroutine.
 */
package com.brivirel.bigfoot.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach

class ExecutionBus(
    capacity: Int = 0
) : CoroutineScope {

    /**
     * With the default capacity of 0 the channel is a rendezvous, so send suspends until the actor
     * takes the action.
     */
    private val executionBus = this.actor<suspend () -> Unit>(capacity = capacity) {
        consumeEach { action ->
            action()
        }
    }

    suspend fun send(action: suspend () -> Unit) {
        executionBus.send(action)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()
}
