/*
 * Builds a DomainEventProcessor for each tracker. Each processed DebugEvent gathers properties
 * from the registered info providers and gets device info. It is then built into a
 * CompleteDebugEvent through buildEvent and handed to the tracker. Device info and tracking
 * failures go to onError only for ordinary events, so a meta event's failures raise no further
 * errors.
 */
package com.dormevan.spidersense.data.eventprocessor.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.DebugEventMetadata
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.eventprocessor.EventProcessorFactory
import com.dormevan.spidersense.domain.internal.DebugEventTracker
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.domain.eventprocessor.EventProcessor as DomainEventProcessor

/**
 * Completes each event with an id, the time, the device info and the properties of the
 * registered info providers, then hands it to the tracker.
 */
internal class EventProcessor(
    private val uuidProvider: () -> String,
    private val dateProvider: () -> Double,
    private val buildEvent: (String, Double, DebugEvent, DebugEventMetadata.DeviceInfo?, Map<String, Any?>, Boolean) -> CompleteDebugEvent,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val internalDebugLogger: (String) -> Unit,
) : EventProcessorFactory {
    override fun createProcessor(tracker: DebugEventTracker, onError: (SpiderSenseError) -> Unit) =
        object : DomainEventProcessor {
            // Providers belong to this processor only and run in the order they were registered.
            private val infoProviders = mutableListOf<suspend () -> JsonObject>()

            override fun registerInfoProvider(infoProvider: suspend () -> JsonObject) {
                infoProviders += infoProvider
            }

            override suspend fun process(debugEvent: DebugEvent, isMetaEvent: Boolean) {
                val properties = JsonObject()
                // A provider that throws is skipped, and the others still contribute.
                infoProviders.forEach { provider ->
                    runCatching { provider() }.onSuccess { properties.merge(it) }
                }
                // Missing device info does not stop the event; it is stored without the device
                // entry.
                val deviceInfo = when (val result = deviceInfoProvider.getDeviceInfo()) {
                    is Either.Success -> result.value
                    is Either.Error -> null.also { if (!isMetaEvent) onError(result.error) }
                }
                // The id and time are taken when the event is built, after the providers have run.
                val event = buildEvent(uuidProvider(), dateProvider(), debugEvent, deviceInfo, properties.fields, isMetaEvent)
                val tracked = tracker.track(event)
                if (tracked is Either.Error && !isMetaEvent) {
                    onError(tracked.error)
                }
                internalDebugLogger("Event stored: ${event.id}")
            }
        }
}
