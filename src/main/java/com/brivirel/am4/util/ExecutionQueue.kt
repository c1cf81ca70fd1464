package com.brivirel.am4.util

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
            action.invoke()
        }
    }

    suspend fun enqueue(action: suspend () -> Unit) {
        executionTire.send(action)
    }
}
