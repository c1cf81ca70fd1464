package com.dormevan.concierge.domain.managers.internal

import androidx.annotation.GuardedBy
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.tryEither
import com.dormevan.core.functional.valueOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomIdManagerImpl : CustomIdManager {

    private val lock = Any()

    /**
     * Only touched inside synchronized(lock); readers work on a copy so the set is never iterated
     * while it changes.
     */
    @GuardedBy("lock")
    private val customIds = mutableSetOf<CustomIdProvider>()

    /**
     * Never fails: provider errors are dropped, so an empty set can also mean every provider
     * failed.
     */
    override suspend fun getIds(): Set<Id.CustomId> {
        return getIdsFilteringExceptions()
    }

    override suspend fun getId(name: String): Either<ConciergeError, Id.CustomId> {
        return tryEither {
            // first() throws when no id has this name, and catching turns that into a WARNING.
            // When several ids share a name, the one found first in iteration order wins.
            getIdsFilteringExceptions().first { it.name == name }
        }
            .mapError {
                ConciergeError(
                    severity = ConciergeError.Severity.WARNING,
                    category = ConciergeError.Category.CUSTOM_ID,
                    type = ConciergeError.ErrorType.INCONSISTENT_STATE,
                    message = it.message,
                    cause = it
                )
            }
    }

    /**
     * Retrieves the [Id.CustomId]s dropping any failure coming from the sources.
     */
    private suspend fun getIdsFilteringExceptions(): Set<Id.CustomId> {
        return withContext(Dispatchers.IO) {
            // we get the providers here because we do not want to execute the suspend function
            // under a lock
            val providers = synchronized(lock) { customIds.toSet() }

            // A failing provider adds nothing, while the others still count. Identical ids from
            // different providers collapse into one in the final toSet.
            return@withContext providers.map {
                // we are swallowing any error, nothing we can do about it and if the client was not
                // careful he will have data with low cardinality tracked
                tryEither { it.getIds() }
            }
                .flatMap {
                    // here we can either have success or failure but in both cases we flatten it,
                    // a failure becomes an empty set
                    return@flatMap it.valueOrNull() ?: emptySet()
                }.toSet()
        }
    }

}
