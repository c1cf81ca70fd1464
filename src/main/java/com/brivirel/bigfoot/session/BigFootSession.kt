/*
 * Records analytics events into local session storage and uploads them to a server as a payload.
 * Events arriving before a session exists wait in an in-memory queue until `start` opens a session
 * and saves them. Every save then runs side effects and triggers a report. Reports pass one at a
 * time through `reportLock`: each builds a payload, sends it, hands the response to the time sync,
 * and merges the payload locally only on success. Starts and stops are serialized through
 * `sessionLock`.
 */
package com.brivirel.bigfoot.session

import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import com.brivirel.bigfoot.AppHolder
import com.brivirel.bigfoot.local.SessionManager
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.remote.ApiService
import com.brivirel.bigfoot.remote.RemoteFactory
import com.brivirel.bigfoot.remote.configure
import com.brivirel.bigfoot.remote.response.parseErrorResponse
import com.brivirel.bigfoot.session.SessionManager as BigFootSettings
import com.brivirel.bigfoot.util.AmplitudeIds
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.ExecutionBus
import com.brivirel.bigfoot.util.putIfNotNull
import com.brivirel.bigfoot.util.default
import com.brivirel.bigfoot.util.io
import com.brivirel.device.info.NetworkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

internal class BigFootSession : CoroutineScope {

    /**
     * Each read builds a new SupervisorJob, so every launched job gets its own parent and a
     * failure in one does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    private val reportLock = ExecutionBus(PAYLOAD_EXECUTION_BUS_CAPACITY)

    // Starts and stops run one at a time, in the order the lifecycle gives them: a stop that ran
    // after the next start would end the new session.
    private val sessionLock = ExecutionBus()

    // Events triggered before session started
    private val pendingEvents = LinkedBlockingQueue<BigFootEvent>()

    /**
     * Built lazily on first use, so no client exists until the first report reaches the network
     * call.
     */
    private val httpClient: OkHttpClient by lazy {
        RemoteFactory.httpClient {
            configure(RemoteFactory.loggingInterceptor(), UserAgentInterceptor(AppHolder.app))
            connectionSpecs(ConnectionSpecProvider.connectionSpecs)
            connectTimeout(DEFAULT_NETWORK_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
            readTimeout(DEFAULT_NETWORK_READ_TIMEOUT, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * The base URL is read from the config when the first payload is sent, not when the session is
     * constructed.
     */
    private val api: ApiService by lazy {
        RemoteFactory.retrofit(
            baseUrl = BigFootSettings.config.submitUrlWithSlash,
            converterFactory = RemoteFactory.gsonConverter(),
            httpClient = httpClient
        ).create(ApiService::class.java)
    }

    val localStorage = SessionManager()
    private val sessionTimer = BigFootReporter(this)
    private val eventStore = EventSideEffectHandler(localStorage)
    private val responseHandler = ServerTimeSync(localStorage)
    private val payloadSender = SessionPayloadBuilder(localStorage)
    private val deviceIdProvider = AmplitudeIds()

    /**
     * This passes no session id, so the event is queued in pendingEvents if no session is current
     * yet.
     */
    fun event(event: BigFootEvent): Job = launch {
        saveEvent(event)
    }

    /**
     * This only moves the stored end date forward; the session stays open and nothing is reported.
     */
    fun mayStop(): Job = launch {
        localStorage.updateSessionEndDate()
    }

    suspend fun report(force: Boolean) {
        reportLock.send { reportInternal(force) }
    }

    private suspend fun reportInternal(force: Boolean) {
        val logger = BigFootLog
        try {
            logger.d("Payload report started")

            if (BigFootSettings.isEnabled) {
                logger.d("Reporting was muted")
                return
            }
            if (!NetworkState.isConnected()) {
                logger.w("No network connection - unable to report payload")
                return
            }
            //build payload in main thread
            val payload = default { payloadSender.buildPayload(force) } ?: return
            // Any exception thrown here or in the later steps is caught below and logged, so
            // callers of report never see it.
            val result = io { api.sendPayload(payload) }
            // Let the response handler process the server response
            io { responseHandler.handleResponse(result) }

            if (!result.isSuccessful) {
                val error = result.parseErrorResponse()
                logger.e("Payload report error ${error?.error}")

                return
            }
            //apply payload changes if the call is successful
            io { localStorage.mergeRemotePayload(payload) }

            logger.d("Payload report finished")
        } catch (e: Exception) {
            logger.logError("Payload report error", e)
        }
    }

    suspend fun saveEvent(event: BigFootEvent, sessionId: String? = null) {
        save(listOf(event), sessionId)
    }

    private suspend fun save(events: List<BigFootEvent>, sessionId: String? = null) {
        try {
            val logger = BigFootLog
            logger.d("Event local saving: ${events.joinToString(", ") { it.toString() }}")

            // An explicit sessionId bypasses the queue, which lets stop save its events under the
            // session that is ending.
            if (sessionId == null && localStorage.getCurrentSessionId() == null) {
                pendingEvents.addAll(events)
                logger.d("Session is not ready yet - save pending events")
                return
            }
            localStorage.saveEvents(events, sessionId)

            // Side effects pipeline
            eventStore.process(events)

            // A single event with isEnabled set makes the whole batch a forced report; an empty
            // list gives false.
            val forceReporting = false or events.any { it.isEnabled }
            report(forceReporting)

        } catch (e: Exception) {
            BigFootLog.logError("Events saving exception", e)
        }
    }

    /**
     * UNDISPATCHED runs the coroutine on the caller's thread until its first suspension, so
     * sessionLock.send begins in the order start and stop are called, not in the order the IO
     * dispatcher runs them.
     */
    fun start(events: List<BigFootEvent>) = launch(start = CoroutineStart.UNDISPATCHED) { sessionLock.send { startInternal(events) } }

    private suspend fun startInternal(events: List<BigFootEvent>) {
        localStorage.startSession()
        sessionTimer.start()

        sendDeviceId()

        // The events passed in come first, followed by the events queued before the session began,
        // e.g. passed [A] plus queued [B, C] are saved as [A, B, C].
        val makeSureAllPendingEventsSaved = mutableListOf<BigFootEvent>().apply {
            addAll(events)
            addAll(pendingEvents.toList())
        }
        pendingEvents.clear()

        save(makeSureAllPendingEventsSaved)

        BigFootLog.d("Sessions started")
    }

    fun stop(events: List<BigFootEvent>) {
        launch(start = CoroutineStart.UNDISPATCHED) { sessionLock.send { stopInternal(events) } }
    }

    private suspend fun stopInternal(events: List<BigFootEvent>) {
        try {
            sessionTimer.stop()

            // The id is read before stopSession, so the stop events are stored under the session
            // being closed.
            val sessionId = localStorage.getCurrentSessionId()
            save(events, sessionId)
            localStorage.stopSession()

            BigFootLog.d("Sessions stopped")
        } catch (e: Exception) {
            BigFootLog.logError("Stop session error", e)
        }
    }

    private fun sendDeviceId() {
        // If no device id is available, an empty map is stored.
        val props = mutableMapOf<String, String>().apply {
            putIfNotNull("amplitude_device_id", deviceIdProvider.getAmplitudeDeviceId())
        }
        localStorage.setUserProperties(props)
    }

    companion object {
        private const val PAYLOAD_EXECUTION_BUS_CAPACITY = 10
        /**
         * These timeouts are in milliseconds: 10 seconds to connect and 11 seconds to read.
         */
        private const val DEFAULT_NETWORK_CONNECT_TIMEOUT = 10000L
        private const val DEFAULT_NETWORK_READ_TIMEOUT = 11000L
    }

}
