package com.dormevan.concierge.domain.managers

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.internal.CustomIdManagerImpl
import com.dormevan.core.functional.Either

/**
 * Interface that defines the interaction with the Custom Id Repository.
 * Custom ids are set by the client.
 */
public interface CustomIdManager {

    /**
     * Retrieves all the [Id.CustomId]s
     */
    public suspend fun getIds(): Set<Id.CustomId>

    /**
     * Retrieves the [Id.CustomId] with the given [name]. Returns a [ConciergeError] if it is not found.
     */
    public suspend fun getId(name: String): Either<ConciergeError, Id.CustomId>

    public companion object {
        // Each call builds a new instance with its own empty provider set; instances never share
        // providers.
        public fun create(): CustomIdManager = CustomIdManagerImpl()
    }
}
