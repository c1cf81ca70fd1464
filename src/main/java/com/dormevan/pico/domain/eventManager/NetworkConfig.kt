/*
 * Network settings for the fetcher: the interceptor setup, the backend base url and a tracking
 * flag.
 */
package com.dormevan.pico.domain.eventManager

import com.dormevan.networking.sesame.Sesame
import com.dormevan.pico.Pico

internal class NetworkConfig(config: Pico.PicoConfig, sesame: Sesame) :
    PicoEventManager.EventManagerConfig.NetworkConfigProvider {
    override val interceptorProvider = InterceptorConfig(config, sesame)
    /**
     * Re-reads the config on every call.
     */
    override val isTrackingEnabled: () -> Boolean = { config.isTrackingEnabled }

    override val baseUrl: String = config.baseUrl
}
