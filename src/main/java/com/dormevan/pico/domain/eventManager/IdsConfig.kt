/*
 * Supplies the ids the upload side needs: the API key, copied from the config once at
 * construction, and a suspending provider that asks concierge for its non-backup persistent
 * internal id on each call, unwraps the id's value and converts the result with toPicoAlertResult.
 */
package com.dormevan.pico.domain.eventManager

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.utils.toPicoAlertResult

/**
 * Built by UploadConfig as its idsProvider.
 */
internal class IdsConfig(config: Pico.PicoConfig, concierge: Concierge) :
    PicoEventManager.EventManagerConfig.UploadConfigProvider.IdsProvider {
    override val apiKey: String = config.apiKey

    /**
     * The client id is concierge's non-backup persistent internal id. An error passes through
     * unchanged.
     */
    override val clientIdProvider: suspend () -> Either<LogEvent, String> = {
        val oldId =
            concierge.getInternalId(
                Id.Predefined.Internal.InternalIdType.NON_BACKUP_PERSISTENT_ID
            )

        val newId =
            when (oldId) {
                is Either.Error -> oldId
                is Either.Success -> Either.Success(oldId.value.value)
            }
        newId.toPicoAlertResult()
    }
}
