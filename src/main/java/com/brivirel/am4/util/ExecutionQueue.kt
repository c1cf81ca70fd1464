/*
 * Runs suspending actions one at a time on the IO dispatcher: enqueue sends each action into an
 * actor's channel, and the actor runs them in arrival order.
 */
package com.brivirel.am4.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlin.coroutines.CoroutineContext

internal object ExecutionQueue : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() {
            return Dispatchers.IO + SupervisorJob()
        }

    // Runs the queued actions one after another
    private val executionTire = actor<suspend () -> Unit> {
        this.channel.consumeEach { action ->
            try {
                action.invoke()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the actor itself can stop.
                throw e
            } catch (e: Exception) {
                // A failing action must not stop the actions queued after it
            }
        }
    }

    suspend fun enqueue(action: suspend () -> Unit) {
        // send suspends until the actor's channel accepts the action, not until the action has
        // run.
        executionTire.send(action)
    }
}
