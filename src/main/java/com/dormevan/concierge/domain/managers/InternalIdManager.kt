package com.dormevan.concierge.domain.managers

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.internal.InternalIdManagerImpl
import com.dormevan.concierge.domain.providers.InternalIdProvider
import com.dormevan.concierge.domain.repository.InternalIdRepository
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Either

/**
 * Manager for the predefined internal ids. The reset only touches ids whose persistence is not
 * NOT_PERSISTED.
 */
public interface InternalIdManager {

    public companion object {
        /**
         * Mocked ids reach only the provider, so the repository always holds real stored values.
         * Work runs on the default dispatcher provider.
         */
        public fun create(context: Context, mockedIds: Map<Id.IdKey, String>): InternalIdManager {
            return InternalIdManagerImpl(
                InternalIdProvider.create(context, mockedIds),
                InternalIdRepository.create(context),
                DefaultDispatcherProvider
            )
        }
    }

    /**
     * Retrieves all the [Id.Predefined.Internal]s
     */
    public suspend fun getInternalIds(): Set<Id.Predefined.Internal>

    /**
     * Checks the internal ids and modifies the internal state if any inconsistency is found
     */
    public suspend fun refresh(): Either<ConciergeError, Unit>

    /**
     * Resets the modifiable ids of the persisted internal ids
     */
    public suspend fun reset(): Either<ConciergeError, Unit>

    /**
     * Retrieves the [Id.Predefined.Internal] with the given id type.
     */
    public suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType): Either<ConciergeError, Id.Predefined.Internal>
}
