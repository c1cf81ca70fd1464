/*
 * Builds session start, update and stop requests from locally stored session data, sends them
 * through a Retrofit session API, and updates local storage from the outcome. The lazily built
 * HTTP client feeds the lazily built API. localStorage is shared with an AmEventsTracker that
 * supplies not-reported events and filters each session's events. Each request builder needs a
 * current local session and throws IllegalStateException without one. When offline, startSession,
 * stopInternal and updateInternal log a warning and return after building the request, before any
 * network call.
 */
package com.brivirel.am4.core

import com.brivirel.am4.SessionManager
import com.brivirel.am4.configuration.BlackListFilter
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.core.local.db.session.VersionedFullSessionEntity
import com.brivirel.am4.core.local.toEvents
import com.brivirel.am4.core.local.toSession
import com.brivirel.am4.core.remote.ApiKeyInterceptor
import com.brivirel.am4.core.remote.EncryptionInterceptor
import com.brivirel.am4.core.remote.SessionApi
import com.brivirel.am4.core.remote.addNetworkInterceptors
import com.brivirel.am4.core.remote.bodyOrThrow
import com.brivirel.am4.core.remote.createGson
import com.brivirel.am4.core.remote.createHttpClient
import com.brivirel.am4.core.remote.createLoggingInterceptor
import com.brivirel.am4.core.remote.createRetrofit
import com.brivirel.am4.core.remote.request.Session
import com.brivirel.am4.core.remote.request.SessionRequest
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.runInQueue
import com.brivirel.am4.util.default
import com.brivirel.am4.util.io
import com.brivirel.android.AppContext
import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import com.brivirel.bigfoot.util.Parameters
import com.brivirel.device.info.NetworkState
import okhttp3.OkHttpClient
import java.util.Date
import java.util.concurrent.TimeUnit

class AmSessionTracker {
    /**
     * Created on first access. The API key, encryption flag and secret key are passed as lambdas,
     * so SessionManager.config is read whenever the interceptors invoke them, not when the client
     * is built.
     */
    private val httpClient: OkHttpClient by lazy {
        createHttpClient { builder ->
            builder.addNetworkInterceptors(
                createLoggingInterceptor(),
                UserAgentInterceptor(AppContext.requireApplication()),
                ApiKeyInterceptor { SessionManager.config.apiKey },
                EncryptionInterceptor(
                    { SessionManager.config.isEncryptionEnabled },
                    { SessionManager.config.secretKey }
                )
            )
            builder.connectionSpecs(ConnectionSpecProvider.connectionSpecs)
            // The connect timeout is 10 s and the read timeout is 11 s, both given in
            // milliseconds.
            builder.connectTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
            builder.readTimeout(11000.toLong(), TimeUnit.MILLISECONDS)
        }
    }

    /**
     * baseUrl is read once, on first access, so changing config.baseUrl later does not redirect
     * this instance.
     */
    private val remoteApi: SessionApi by lazy {
        createRetrofit(
            SessionManager.config.baseUrl,
            createGson(),
            httpClient
        ).create(SessionApi::class.java)
    }
    val localStorage =
        LocalSessionManager()
    /**
     * Receives this tracker as well as localStorage, so the two objects reference each other.
     */
    private val sessionHandler: AmEventsTracker by lazy {
        AmEventsTracker(
            localStorage,
            this
        )
    }

    /**
     * Used by both start and update. The current session carries the given events and a null end
     * date, and every other stored session is attached as a finished session.
     */
    private fun createStartRequest(events: List<EventEntity>): SessionRequest {
        val currentSession: UserSessionEntity? = localStorage.getCurrentSession()
        if (currentSession == null) {
            AppLogger.debug("No current session found yet")
            throw IllegalStateException("Trying to start session remote before initialization")
        }
        val others = buildOtherSessions(currentSession)
        val sessionProperties = localStorage.getUserProperties()
        val current: Session =
            currentSession.toSession(
                events.toEvents(),
                null,
                localStorage.getSessionStartDate()
            )
        return SessionRequest(
            session = current,
            userProperties = Parameters(sessionProperties),
            finishedSessions = others
        )
    }

    /**
     * Unlike the start request, this takes a fresh not-reported batch from sessionHandler and
     * requires the local session to already have an endDate.
     */
    private fun createStopRequest(): SessionRequest {
        val session = localStorage.getCurrentSession()
        if (session == null) {
            AppLogger.debug("No current session found yet for stopping request")
            throw IllegalStateException("Trying to stop session remote before initialization")
        }
        val others = buildOtherSessions(session)
        val sessionProperties = localStorage.getUserProperties()
        val endDate = session.endDate
        if (endDate == null) {
            AppLogger.debug("Current session should be stopped locally first")
            throw IllegalStateException("Trying to stop session remote before stopping it locally")
        }
        val current = session.toSession(
            sessionHandler.collectNotReported().toEvents(),
            endDate,
            localStorage.getSessionStartDate()
        )
        return SessionRequest(
            session = current,
            userProperties = Parameters(sessionProperties),
            finishedSessions = others
        )
    }

    /**
     * Sessions are matched by id against the current one. A stored session without an end date
     * gets the current time as its end.
     */
    private fun buildOtherSessions(currentSession: UserSessionEntity) =
        localStorage.getVersionedSessions()
            .filter { it.session.id != currentSession.id }
            .map {
                val events = it.getSessionEvents().toEvents()
                val endTimestamp = it.session.endDate ?: Date()
                it.session.toSession(events, endTimestamp, localStorage.getSessionStartDate())
            }

    /**
     * Returns sessionHandler.track's Boolean result unchanged.
     */
    fun isEventAllowed(event: AnalyticsEvent): Boolean = sessionHandler.track(event)

    /**
     * Declared as a member extension, so it is only callable inside this class or with it as
     * receiver.
     */
    fun VersionedFullSessionEntity.getSessionEvents(): List<EventEntity> =
        sessionHandler.filterUnreported(this)

    fun applyConfiguration(configuration: BlackListFilter) {
        sessionHandler.start(configuration)
    }

    /**
     * Starts the session locally and reports it, together with not reported events, to the server
     */
    suspend fun startSession() {
        // The session is started locally before anything else, so it exists even when offline or
        // when the request fails. Nothing in this method catches exceptions, so failures from
        // createStartRequest or the remote call reach the caller.
        localStorage.startSession()
        val collectNotReported = sessionHandler.collectNotReported()
        val request = default { createStartRequest(collectNotReported) }
        if (NetworkState.isConnected().not()) {
            AppLogger.warn("No network connection - unable to start remote session")
            return
        }
        // The response body is read with bodyOrThrow, and only that body is used afterwards.
        val startSession = io { remoteApi.startSession(request).bodyOrThrow() }
        io {
            // Values are stringified with toString. For example, a property value of 3 becomes
            // "3". If the response has null properties, an empty map is passed on.
            val properties: Map<String, String> =
                startSession.properties?.mapValues {
                    it.value.toString()
                }.orEmpty()
            localStorage.addMissedProperties(properties)
        }
        AppLogger.debug("Sessions successfully started remotely - local synchronization of not reported sessions started")
        io {
            // Reached only after a successful remote start.
            localStorage.pauseSession()
        }
    }

    /**
     * The handler is stopped and the local session resumed before createStopRequest runs. Every
     * exception inside the try block is logged rather than thrown.
     */
    private suspend fun stopInternal() {
        try {
            sessionHandler.stop()
            localStorage.resumeSession()
            val request = createStopRequest()
            if (NetworkState.isConnected().not()) {
                AppLogger.warn("No network connection - unable to stop remote session")
                return
            }
            val result = io {
                remoteApi.finishSession(request)
            }
            // Local pause and reset happen only on a successful response. On any other status,
            // only the code is logged.
            if (result.isSuccessful) {
                AppLogger.debug("Sessions successfully stopped remotely - local synchronization started")
                io {
                    localStorage.pauseSession()
                    localStorage.resetSession()
                }
            } else {
                AppLogger.error("Session finish error: ${result.code()}")
            }
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Stop session error", e)
        }
    }

    /**
     * Collect all unreported events and properties and send to remote server
     */
    suspend fun stopSession() {
        // Runs through runInQueue, the same helper used by updateEvents and updateSession.
        runInQueue(::stopInternal)
    }


    suspend fun updateEvents() {
        runInQueue {
            val batch = sessionHandler.collectNotReported()
            // An empty batch skips the request entirely; updateSession does not make this check.
            if (batch.isNotEmpty()) {
                updateInternal(batch)
            }
        }
    }

    private suspend fun updateInternal(batch: List<EventEntity>) {
        try {
            // Properties are collected first, so that createStartRequest, which reads
            // getUserProperties, includes them.
            io { localStorage.collectUserProperties() }
            val request = default { createStartRequest(batch) }
            if (NetworkState.isConnected().not()) {
                AppLogger.warn("No network connection - unable to update remote session")
                return
            }
            val result = io { remoteApi.updateSession(request) }
            if (result.isSuccessful) {
                io {
                    localStorage.pauseSession()
                    // The ids of the sent events are stored. For example, a batch of events with
                    // ids 4 and 7 stores [4, 7].
                    localStorage.setSessionTags(batch.map { it.id })
                }
            } else {
                AppLogger.error("Session update error: ${result.code()}")
            }
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Updating session error", e)
        }
    }

    /**
     * Sends an update even when the batch is empty, unlike updateEvents.
     */
    suspend fun updateSession() {
        runInQueue {
            val batch = sessionHandler.collectNotReported()
            updateInternal(batch)
        }
    }

    /**
     * Only delegates to localStorage.resumeSession.
     */
    fun clearSessionCache() {
        localStorage.resumeSession()
    }

    companion object
}
