/*
 * Turns the config's session settings into the upload delay policy and pairs it with an IdsConfig
 * for the fetcher.
 */
package com.dormevan.pico.domain.eventManager

import com.dormevan.concierge.Concierge
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.core.utils.create
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.uploader.SessionConfig
import com.dormevan.pico.domain.uploader.UploaderConfig

internal class UploadConfig(config: Pico.PicoConfig, concierge: Concierge) :
    PicoEventManager.EventManagerConfig.UploadConfigProvider {
    /**
     * A missing sessionConfig falls back to UploaderConfig.DefaultUploaderConfig(); the policy is
     * chosen once at construction from whichever session type results.
     */
    override val delayPolicy =
        when (val session = config.sessionConfig ?: UploaderConfig.DefaultUploaderConfig()) {
            is SessionConfig.Polling -> {
                PicoEventManager.EventManagerConfig.UploadConfigProvider.UploadDelayPolicy
                    .Polling(
                        session.delayBetweenPollsInMillis
                    )
            }
            is SessionConfig.OnDemand -> {
                // The OnDemand min and max delays and retry multiplier go, in that order, into
                // DelayConditioner.create, while the default delay is kept separately.
                PicoEventManager.EventManagerConfig.UploadConfigProvider.UploadDelayPolicy
                    .OnDemand(
                        session.defaultDelayInMillis,
                        DelayConditioner.create(
                            session.minDelayInMillis,
                            session.maxDelayInMillis,
                            session.retryMultiplier,
                        )
                    )
            }
        }

    override val idsProvider = IdsConfig(config, concierge)
}
