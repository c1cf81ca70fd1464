/*
 * Queues messages in an unbounded channel and passes them one at a time to the processing block,
 * all in one coroutine on the main dispatcher.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.Actor
import com.dormevan.core.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class ActorImpl<Message>(
    private val processingBlock: suspend (Message) -> Unit,
    dispatcherProvider: DispatcherProvider,
) : Actor<Message> {
    private val messageChannel: Channel<Message> = Channel(capacity = Channel.UNLIMITED)
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.mainDispatcher())

    /**
     * The coroutine is lazy, so messages sent before start() wait in the channel until the loop
     * begins.
     */
    private val job = scope.launch(start = CoroutineStart.LAZY) {
        while (true) {
            processingBlock(messageChannel.receive())
        }
    }

    override fun send(message: Message) {
        // The channel is unlimited and never closed, so this does not suspend.
        messageChannel.trySend(message)
    }

    override fun start() {
        job.start()
    }
}
