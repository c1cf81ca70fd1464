/*
 * Implements Concierge by forwarding each call to one of three ID managers and holds no state of
 * its own. Lookups go straight to the matching manager. getAllIds joins the sets from all three
 * managers. resetIds runs two of the resets side by side and merges their results into one Either
 * with combine.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.core.coroutines.executeInParallel
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.combine

internal class ConciergeImpl(
    private val internalIdManager: InternalIdManager,
    private val externalIdManager: ExternalIdManager,
    private val customIdManager: CustomIdManager
) : Concierge {
    /**
     * The three results are joined as a Set union, so an Id that equals one from another manager
     * appears only once.
     */
    override suspend fun getAllIds(): Set<Id> = internalIdManager.getInternalIds() +
        externalIdManager.getExternalIds() +
        customIdManager.getIds()

    override suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType) =
        externalIdManager.getExternalId(idType)

    override suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType) =
        internalIdManager.getInternalId(idType)

    /**
     * Only the internal and external managers are reset, and customIdManager keeps its IDs.
     */
    override suspend fun resetIds(): Either<ConciergeError, Unit> = executeInParallel(
        internalIdManager::reset,
        externalIdManager::reset
    ).combine()

    override suspend fun createCustomId(name: String) = customIdManager.getId(name)

    companion object
}
