/*
 * Declares the SpiderSense entry point and a factory that wires storage, event processing,
 * uploading, configuration and sampling into one SpiderSenseImpl. create builds every collaborator
 * inside getOrCreate, sharing one time source, one device info provider and one network service
 * among them. When the config enables uploads, the new instance is asked to start its setup poller
 * before it is returned. SpiderSenseConfig supplies the app name, debug flag and consent callback,
 * and derives the network endpoint from the debug flag.
 */
package com.dormevan.spidersense

import android.content.Context
import com.dormevan.core.coroutines.ActorFactory
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.coroutines.PeriodicDaemonFactory
import com.dormevan.core.library.LazyHolder
import com.dormevan.core.serialization.JsonObject
import com.dormevan.core.utils.currentTimeSeconds
import com.dormevan.spidersense.data.eventprocessor.internal.EventProcessor
import com.dormevan.spidersense.data.storageManager.EventStorageManager
import com.dormevan.spidersense.domain.configuration.internal.ConfigurationManager
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.internal.SpiderSenseImpl
import com.dormevan.spidersense.domain.network.NetworkService
import com.dormevan.spidersense.domain.network.entities.NetworkEndpoint
import com.dormevan.spidersense.domain.network.internal.NetworkRepository
import com.dormevan.spidersense.domain.sampling.internal.RuleSampler
import com.dormevan.spidersense.domain.uploader.internal.Uploader
import com.dormevan.spidersense.domain.uploader.repository.UploaderRepository
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import java.util.UUID
import okhttp3.OkHttpClient

interface SpiderSense {

    fun setInfoProvider(infoProvider: suspend () -> JsonObject)
    fun addLogger(logger: DebugEvent)
    val failableOperations: FailableOperation

    /**
     * The factory is the companion object, so callers write SpiderSense.create(...); the object
     * graph is built only in the lambda given to getOrCreate.
     */
    companion object SpiderSenseFactory : LazyHolder<SpiderSense>() {
        fun create(
            config: SpiderSenseConfig,
            context: Context,
            okHttpClient: OkHttpClient
        ): SpiderSense {
            return getOrCreate {
                val internalDebugLogger = if (config.isDebug) {
                    { message: String -> }
                } else {
                    { _: String -> }
                }
                // One clock in seconds, shared by storage, event processing, uploading and
                // SpiderSenseImpl so their timestamps come from the same source.
                val dateProvider = { currentTimeSeconds() }

                val deviceInfoProvider = DeviceInfoProvider.createProvider(context)
                // The same network service is used by both the uploader and the configuration
                // manager.
                val networkService = NetworkService.createService(
                    config.appName,
                    config.networkEndpoint,
                    okHttpClient
                )

                val storageManager = EventStorageManager.create(context, dateProvider)
                // The processor is handed to SpiderSenseImpl as its event processor factory; the
                // uuidProvider lambda returns a new random UUID string on each call.
                val composer = EventProcessor(
                    uuidProvider = { UUID.randomUUID().toString() },
                    dateProvider = dateProvider,
                    buildEvent = CompleteDebugEvent.Companion::convert,
                    deviceInfoProvider = deviceInfoProvider,
                    internalDebugLogger = internalDebugLogger
                )
                val daemonFactory = PeriodicDaemonFactory.createFactory(DefaultDispatcherProvider)
                val uploader = Uploader(
                    dateProvider = dateProvider,
                    daemonFactory = daemonFactory,
                    networkService = networkService,
                    internalDebugLogger = internalDebugLogger,
                )

                // userConsentProvider receives the config's suspend callback itself, so that
                // callback is not invoked during create.
                val configurationManager = ConfigurationManager(
                    internalRepository = UploaderRepository.create(context),
                    deviceInfoProvider = deviceInfoProvider,
                    networkService = networkService,
                    networkRepository = NetworkRepository.create(context),
                    userConsentProvider = config.shouldSendEventsWhenSetupResponseNotPresent
                )

                val actorFactory = ActorFactory.createFactory(DefaultDispatcherProvider)
                SpiderSenseImpl(
                    timestampProvider = dateProvider,
                    localLogger = internalDebugLogger,
                    eventStorageManager = storageManager,
                    configurationProvider = configurationManager,
                    eventProcessorFactory = composer,
                    eventPollerFactory = uploader,
                    samplerFactory = ::RuleSampler,
                    actorFactory = actorFactory
                ).also {
                    // The poller is requested with retrieveRemoteConfiguration set to false;
                    // isUploadEnabled defaults to true, so this runs unless the config overrides
                    // it.
                    if (config.isUploadEnabled) {
                        it.requestSetupPoller(retrieveRemoteConfiguration = false)
                    }
                }
            }
        }
    }

    interface SpiderSenseConfig {
        val isDebug: Boolean
        val appName: String
        val isUploadEnabled: Boolean
            get() = true
        /**
         * Debug configs target Staging and all others Production, unless an implementation
         * overrides this getter.
         */
        val networkEndpoint: NetworkEndpoint
            get() = if (isDebug) NetworkEndpoint.Staging else NetworkEndpoint.Production
        val shouldSendEventsWhenSetupResponseNotPresent: suspend () -> Boolean
    }
}
