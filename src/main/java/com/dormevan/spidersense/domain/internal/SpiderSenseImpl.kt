/*
 * Implements SpiderSense by routing every public request through a single actor. Registering an
 * info provider, adding a debug event and setting up the poller each become an Action, and the
 * actor's handler passes it to the event processor or to setupPoller. Failures reported by the
 * processor, by configuration loading and by the poller are turned back into meta events and go
 * through the same actor. Storage supplies both the tracker the processor writes to and the queue
 * the poller reads from, so upload starts only once a configuration has loaded.
 */
package com.dormevan.spidersense.domain.internal

import androidx.annotation.VisibleForTesting
import com.dormevan.core.coroutines.Actor
import com.dormevan.core.coroutines.ActorFactory
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.data.storageManager.EventStorageManager
import com.dormevan.spidersense.domain.configuration.ConfigurationProvider
import com.dormevan.spidersense.domain.entities.ConfigurationResult
import com.dormevan.spidersense.domain.entities.EventRecord
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.eventprocessor.EventProcessorFactory
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.EventPollerFactory
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.FailableTimestamps

internal class SpiderSenseImpl(
    timestampProvider: () -> Double,
    localLogger: (String) -> Unit,
    eventStorageManager: EventStorageManager,
    configurationProvider: ConfigurationProvider,
    eventProcessorFactory: EventProcessorFactory,
    eventPollerFactory: EventPollerFactory,
    samplerFactory: (List<EventRecord>) -> EventSampler,
    actorFactory: ActorFactory
) : SpiderSense {
    private val logger = localLogger
    private val eventStorage = eventStorageManager
    private val configProvider = configurationProvider
    private val eventPoller = eventPollerFactory
    private val samplerFactory = samplerFactory
    /**
     * Declared before actor because the actor's handler reads this field; errors it reports are
     * re-enqueued as meta events.
     */
    private val eventProcessor = eventProcessorFactory.createProcessor(
        tracker = eventStorageManager.debugEventTracker,
        onError = ::trackInternalError,
    )
    private val actor: Actor<Action> = actorFactory.createActor<Action> { action ->
        when (action) {
            is Action.RegisterInfoProvider ->
                eventProcessor.registerInfoProvider(action.infoProvider)
            is Action.SetupPoller ->
                setupPoller(action.retrieveRemoteConfiguration)
            is Action.TrackDebugEvent ->
                eventProcessor.process(action.debugEvent, action.isMetaEvent)
        }
    }.also {
        // Started during construction, so callers need no separate start step before sending
        // actions.
        it.start()
    }
    private var pollerStarted = false

    /**
     * Declared after actor because its logger goes through addLogger, which sends to the actor.
     */
    private val failableOperation = FailableOperation.FailableOperationFactory.create(
        loggerFn = ::addLogger,
        timestamps = FailableTimestamps.create(timestampProvider = timestampProvider)
    )

    override fun setInfoProvider(infoProvider: suspend () -> JsonObject) {
        actor.send(Action.RegisterInfoProvider(infoProvider))
    }

    override fun addLogger(debugEvent: DebugEvent) {
        enqueueEvent(debugEvent, false)
    }

    override val failableOperations: FailableOperation
        get() = failableOperation

    fun requestSetupPoller(retrieveRemoteConfiguration: Boolean) {
        // Only the first call sends SetupPoller. The flag is set before the configuration loads,
        // so a later call does not retry even if that load fails.
        if (pollerStarted) return

        pollerStarted = true
        actor.send(Action.SetupPoller(retrieveRemoteConfiguration))
    }

    private fun enqueueEvent(debugEvent: DebugEvent, isMetaEvent: Boolean) {
        actor.send(Action.TrackDebugEvent(debugEvent, isMetaEvent))

        // For example, categories ["network", "http"] are logged as category="network/http". The
        // log line is written after the send, whatever later becomes of the event.
        val category = debugEvent.categories.joinToString("/")
        logger("Event added to local queue: category=\"$category\", info=${debugEvent.info}")
    }

    private suspend fun setupPoller(retrieveRemoteConfiguration: Boolean) {
        val configurationResult = configProvider.loadConfiguration(
            retrieveRemoteConfiguration,
            this::trackInternalError
        )

        // Any other result starts no poller, so stored events are not uploaded. The sampler is
        // built from the event records in the configuration.
        if (configurationResult is ConfigurationResult.ConfigurationLoaded) {
            val eventSampler = samplerFactory(configurationResult.events)
            eventPoller.createPoller(
                queue = eventStorage.eventQueue,
                onError = this::trackInternalError,
                userId = configurationResult.userId,
                batchSize = configurationResult.batchSize,
                eventSampler = eventSampler,
                uploadInterval = configurationResult.uploadInterval,
            ).start()
        }
    }

    /**
     * Sent with isMetaEvent set to true, unlike addLogger, but through the same actor path.
     */
    private fun trackInternalError(error: SpiderSenseError) {
        enqueueEvent(error.toLoggerEvent(), true)
    }

    // region internal
    @VisibleForTesting
    internal sealed class Action {
        /**
         * Each Action subclass matches exactly one branch of the actor's when, which must cover
         * all three.
         */
        data class RegisterInfoProvider(val infoProvider: suspend () -> JsonObject) : Action()
        data class TrackDebugEvent(val debugEvent: DebugEvent, val isMetaEvent: Boolean) : Action()
        data class SetupPoller(val retrieveRemoteConfiguration: Boolean) : Action()
    }
    // endregion
}
