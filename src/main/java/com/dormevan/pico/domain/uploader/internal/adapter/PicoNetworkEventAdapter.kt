package com.dormevan.pico.domain.uploader.internal.adapter

import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.internal.PicoInternalEvent

internal interface PicoNetworkEventAdapter {

    /**
     * Factory object used to init classes implementing the PicoNetworkEventAdapter interface
     */
    companion object AdapterFactory {
        fun create(): PicoNetworkEventAdapter {
            // Each call builds a new PicoNetworkEventAdapterImpl and nothing is cached, so callers
            // that want one shared adapter must keep the instance.
            return PicoNetworkEventAdapterImpl()
        }
    }

    /**
     * Convert an internal representation of the event
     * to the version expected by the Pico backend.
     * @param event the event in the internal representation
     * @param requestTimestamp network request timestamp
     *
     * @return the event in the format expected by the backend
     */
    fun toNetworkEvent(event: PicoInternalEvent, requestTimestamp: Double): PicoNetworkEvent
}
