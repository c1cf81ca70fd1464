package com.dormevan.concierge.domain.managers

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.internal.ExternalIdManagerImpl
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.concierge.domain.repository.ExternalIdRepository
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Either
import java.util.Date

/**
 * Interface that defines the interaction with the External Id Repository.
 * These are Id whose value is controlled by the OS.
 */
public interface ExternalIdManager {
    public companion object {
        /**
         * The age check is passed as a function rather than a Boolean, so its answer can be read
         * again after creation.
         */
        public fun create(
            context: Context,
            mockedIds: Map<Id.IdKey, String>,
            isUserAtLeast13: () -> Boolean,
        ): ExternalIdManager = ExternalIdManagerImpl(
            isUserAtLeast13,
            ExternalIdProvider.create(context, mockedIds),
            ExternalIdRepository.create(context),
            { Date().time },
            DefaultDispatcherProvider
        )
    }

    /**
     * Retrieves all the [Id.Predefined.External]s
     */
    public suspend fun getExternalIds(): Set<Id.Predefined.External>

    /**
     * Checks the external ids and modifies the internal state if any inconsistency is found
     */
    public suspend fun refresh(): Either<ConciergeError, Unit>

    /**
     * Retrieves the [Id.Predefined.External] with the given id type.
     */
    public suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType): Either<ConciergeError, Id.Predefined.External?>

    /**
     * Resets the external ids
     */
    public suspend fun reset(): Either<ConciergeError, Unit>
}
