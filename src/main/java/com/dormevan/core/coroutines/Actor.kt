package com.dormevan.core.coroutines

/**
 * Processes the messages sent to it one at a time, in the order they were sent.
 *
 * Created by [ActorFactory.createActor]; no message is processed before [start] is called.
 */
public interface Actor<Message> {
    /**
     * Queues the message for processing.
     */
    public fun send(message: Message)

    /**
     * Starts processing the queued and future messages.
     */
    public fun start()
}
