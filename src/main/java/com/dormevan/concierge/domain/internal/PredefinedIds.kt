/*
 * Maps each internal id type to how its value is persisted and exposes the full lists of internal
 * and external id types.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.IdPersistence

// Constant list of internal ids
internal val internalIds = Id.Predefined.Internal.InternalIdType.values().toList()

// Constant list of external ids
internal val externalIds = Id.Predefined.External.ExternalIdType.values().toList()

/**
 * The when has no else branch, so a new enum constant will not compile until it is given a
 * persistence here.
 */
internal fun Id.Predefined.Internal.InternalIdType.persistence(): IdPersistence {
    return when (this) {
        Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID -> IdPersistence.BACKUP

        Id.Predefined.Internal.InternalIdType.NON_BACKUP_PERSISTENT_ID -> IdPersistence.NON_BACKUP

        Id.Predefined.Internal.InternalIdType.ANDROID_ID -> IdPersistence.NOT_PERSISTED
    }
}

/**
 * Returns true for BACKUP_PERSISTENT_ID and NON_BACKUP_PERSISTENT_ID, and false only for
 * ANDROID_ID.
 */
internal fun Id.Predefined.Internal.InternalIdType.isPersisted(): Boolean {
    return this.persistence() != IdPersistence.NOT_PERSISTED
}
