package com.dormevan.pico

import android.content.Context
import com.dormevan.android.core.lifecycle.AppLifecycleObserver
import com.dormevan.concierge.Concierge
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.library.LazyHolder
import com.dormevan.core.serialization.JsonObject
import com.dormevan.experiments.ExperimentsSegmentReceivedManager
import com.dormevan.experiments.ExperimentsStorage
import com.dormevan.experiments.local.ExperimentAssignments
import com.dormevan.install.InstallRepository
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfoProvider
import com.dormevan.pico.domain.entities.additionalInfo.pico.create
import com.dormevan.pico.UserInfoProvider
import com.dormevan.pico.domain.eventManager.PicoEventManager
import com.dormevan.pico.domain.eventManager.createPicoEventManagerConfig
import com.dormevan.pico.domain.sessionManager.LifecyclePicoSessionProvider
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.domain.trackingSettings.internal.repository.TrackingSettingsRepository
import com.dormevan.pico.domain.uploader.Uploader
import com.dormevan.pico.domain.uploader.UploaderConfig
import com.dormevan.pico.ext.buildExperimentSegmentReceivedEvent
import com.dormevan.pico.ext.buildInstallEvent
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.logger.extensions.withCategory
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Facade for Pico capabilities
 */
interface Pico {

    /**
     * Configuration for Pico
     */
    interface PicoConfig {
        /**
         * Is the tracking enabled.
         */
        val isTrackingEnabled: Boolean

        /**
         * The API key for Pico.
         */
        val apiKey: String

        /**
         * The url of the Pico backend with which this SDK should interact.
         */
        val baseUrl: String
            get() = "https://pico.app.example"

        /**
         * The app's name, sent with every event.
         */
        val appName: String

        /**
         * The state of the queue set when Pico is created.
         *
         * When the option is STASH, persist events for which the processing was delayed.
         * When the option is UPLOAD, process events immediately.
         * When the option is DROP, ignore events for which the processing was delayed.
         */
        val initialState: QueueState

        /**
         * Returns the user information. Defaults to an empty object.
         */
        suspend fun getUserInfo(): JsonObject {
            return JsonObject()
        }

        /**
         * The uploader to use. Defaults to null.
         */
        val uploader: Uploader?
            get() = null

        /**
         * Provider of the session state.
         * By default, a provider based on the app lifecycle observer is used.
         */
        val sessionManager: SessionStateProvider?
            get() = LifecyclePicoSessionProvider(AppLifecycleObserver.createObserver())

        /**
         * Configuration of the uploader. Defaults to the default uploader configuration.
         */
        val sessionConfig: UploaderConfig?
            get() = UploaderConfig.DefaultUploaderConfig()
    }

    /**
     * Tracks the provided event.
     */
    fun track(event: PicoEvent)

    /**
     * Sets the provider of the user information.
     */
    fun setUserInfoProvider(userInfoProvider: UserInfoProvider)

    /**
     * Determines how Pico handles the queuing of the events.
     *
     * UPLOAD: process events immediately.
     * DROP: ignore events for which the processing was delayed.
     * STASH: persist events for which the processing was delayed.
     */
    enum class QueueState {
        UPLOAD,
        DROP,
        STASH;

        companion object {
            /**
             * The initial value of the state of the queue, until a different value is set.
             */
            val initial: QueueState = STASH
        }
    }

    /**
     * The Factory of the Pico object
     */
    companion object : LazyHolder<Pico>() {

        /**
         * Retrieves the singleton instance of the type.
         * @param context: the context of the application
         * @param config: the Pico configuration
         * @param concierge: the Concierge instance
         * @param spiderSense: the SpiderSense instance
         * @param oracleResponseStore: the OracleResponseStore instance
         * @param localSegmentsProvider: the provider of experiment assignments
         * @param installManager: the source of the install event data
         * @param okHttpClient: the OkHttpClient instance
         * @return Pico
         */
        fun create(context: Context, config: PicoConfig, concierge: Concierge, spiderSense: SpiderSense, oracleResponseStore: OracleResponseStore?, localSegmentsProvider: ExperimentAssignments?, installManager: InstallRepository, okHttpClient: OkHttpClient): Pico = getOrCreate {
            val logger = spiderSense.withCategory("pico")
            val picoAdditionalInfoProvider = PicoAdditionalInfoProvider.create(context, config, concierge, logger, oracleResponseStore, localSegmentsProvider, installManager)
            val sessionProvider = SessionManager.create(context)
            val picoEventManager = PicoEventManager.create(context, Pico.createPicoEventManagerConfig(config, concierge), logger, okHttpClient)
            val dispatcherProvider = DispatcherProvider.provideDefault()
            val trackingSettingRepository =
                TrackingSettingsRepository.create(context)
            // The date lambda is called again for each use, so every timestamp is the current
            // time, not the creation time.
            val pico = PicoImpl(picoEventManager, sessionProvider, { Date() }, picoAdditionalInfoProvider, trackingSettingRepository, logger, dispatcherProvider)

            // The listener is added before the state provider is attached, so any session event
            // raised while attaching is already routed to trackEvent.
            sessionProvider.addListener(pico::track)
            config.sessionManager?.let(sessionProvider::setupObserver)
            // The configured queue state is applied before the install and segment events below
            // are tracked, so those events follow it.
            pico.setState(config.initialState)

            // Each call forwards to config.getUserInfo(), so user info is fetched fresh every time
            // instead of being captured once here.
            pico.setUserInfoProvider(object : UserInfoProvider {
                override suspend fun getUserInfo(): JsonObject {
                    return config.getUserInfo()
                }
            })

            // install event handling

            GlobalScope.launch {
                // This runs on GlobalScope, detached from any lifecycle, so getInstance can return
                // before the install event is tracked. Null install data tracks nothing.
                installManager.getInstallEventData()
                    ?.let(PicoEvent.Companion::buildInstallEvent)
                    ?.let(pico::track)
            }

            // experiment segments handling

            val legalNotifications = oracleResponseStore?.getResponse()?.map { it?.legalNotifications?.let { legal ->
                    mapOf(
                        "to_notify_privacy_policy" to if (legal.toNotifyPrivacyPolicy) 1 else 0,
                        "to_notify_terms_of_service" to if (legal.toNotifyTermsOfService) 1 else 0,
                    )
                }.orEmpty() }
            // Assignment keys are replaced by their id so these entries can merge with the legal
            // notifications map.
            val experiments = localSegmentsProvider?.observeAssignments()?.map { assignments -> assignments.mapKeys { it.key.id } }
            // Either source may be absent; only the present ones are combined.
            val segmentFlows = listOfNotNull(legalNotifications, experiments)
            // With neither source present, no segment manager is created and no segment events are
            // ever sent.
            if (segmentFlows.isNotEmpty()) {
                // combine waits until every flow has emitted once. The maps are merged in list
                // order with +, so on a duplicate key the experiment value wins. For example,
                // {a=1} + {a=2} gives {a=2}.
                ExperimentsSegmentReceivedManager(
                    ExperimentsStorage(context),
                    combine(segmentFlows) { flowsArray -> flowsArray.reduce { acc, it -> acc + it } },
                    DefaultDispatcherProvider
                ) {
                    // The event carries no segment data; it only marks that segments were
                    // received.
                    pico.track(PicoEvent.Companion.buildExperimentSegmentReceivedEvent())
                }.also { it.startTrackingNewExperimentSegments() }
            }

            return@getOrCreate pico
        }
    }
}
