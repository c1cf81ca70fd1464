package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.ActorImpl

/**
 * Factory for creating Actors, which are used to process messages sequentially.
 *
 * This interface provides a mechanism to create Actor instances that process incoming messages
 * one at a time in order of arrival. Actors ensure that message handling is executed sequentially, even
 * in a concurrent environment, thus eliminating the need for manual synchronization in certain scenarios.
 */
public interface ActorFactory {
    /**
     * Creates an Actor with the specified message processing block.
     *
     * @param processingBlock The suspendable function to process each message
     * @return The created Actor instance
     */
    public fun <Message> createActor(
        processingBlock: suspend (Message) -> Unit
    ): Actor<Message>

    public companion object {
        // Every actor made by the returned factory takes its dispatcher from dispatcherProvider,
        // and ActorImpl uses only the main dispatcher.
        public fun createFactory(dispatcherProvider: DispatcherProvider): ActorFactory {
            return DispatcherActorFactory(dispatcherProvider)
        }

        private class DispatcherActorFactory(
            private val dispatcherProvider: DispatcherProvider,
        ) : ActorFactory {
            override fun <Message> createActor(
                processingBlock: suspend (Message) -> Unit
            ): Actor<Message> {
                // Each call builds a separate actor with its own queue, and no message is
                // processed until start is called on it.
                return ActorImpl(
                    processingBlock = processingBlock,
                    dispatcherProvider = dispatcherProvider
                )
            }
        }
    }
}
