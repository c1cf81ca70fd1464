/*
 * Turns each tracked event into an internal event and queues the work on a single actor. Tracking
 * and queue-state changes therefore run one at a time, in the order they were sent. The timestamp
 * is taken when track is called. Session, additional info and user info are read only when the
 * actor runs the job. setState also goes through the actor, so events tracked before it are
 * handled under the previous state.
 */
package com.dormevan.pico

import com.dormevan.core.coroutines.ActorFactory
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.valueOrNull
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfoProvider
import com.dormevan.pico.domain.eventManager.PicoEventManager
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.trackingSettings.internal.repository.TrackingSettingsRepository
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import com.dormevan.spidersense.logger.DebugEvent.DebugEventLevel
import java.util.Date

/**
 * Completes each tracked event with the time, the session, Pico's and the app's user information,
 * and hands it to the event manager, one at a time in tracking order.
 */
internal class PicoImpl(
    private val eventManager: PicoEventManager,
    private val sessionManager: SessionManager,
    private val dateProvider: () -> Date,
    private val additionalInfoProvider: PicoAdditionalInfoProvider,
    private val trackingSettingsRepository: TrackingSettingsRepository,
    private val logger: SpiderSense,
    dispatcherProvider: DispatcherProvider,
) : Pico {
    /**
     * Read when a queued job runs, so a provider set after track may still apply to that event.
     */
    private var userInfoProvider: UserInfoProvider? = null

    private val actor = ActorFactory.createFactory(dispatcherProvider).createActor<suspend () -> Unit> { it() }.also { it.start() }

    override fun track(event: PicoEvent) {
        // Seconds since the epoch as a Double, with milliseconds kept as the fraction: 1500 ms
        // gives 1.5.
        val timestamp = dateProvider().time / 1000.0
        actor.send {
            // A failed session fetch falls back to an empty session rather than dropping the
            // event.
            val session = sessionManager.fetchSession().valueOrNull() ?: PicoBaseInfo.Session.createEmpty()
            // Entries with null values are removed, so the map holds only non-null values. Without
            // a provider, the map is empty.
            val userInfo = userInfoProvider?.getUserInfo()?.fields.orEmpty().filterValues { it != null }.mapValues { it.value!! }
            val result = eventManager.trackEvent(
                PicoInternalEvent(event, PicoBaseInfo(timestamp, session), additionalInfoProvider(), userInfo)
            )
            // Failures are only logged; the event is not retried here.
            if (result is Either.Error) {
                log(logger, listOf("track_failed"), DebugEventLevel.WARNING, result.error.message, result.error.source?.name)
            }
        }
    }

    override fun setUserInfoProvider(userInfoProvider: UserInfoProvider) {
        this.userInfoProvider = userInfoProvider
    }

    fun setState(state: Pico.QueueState) {
        actor.send {
            trackingSettingsRepository.setQueueState(state)
            eventManager.setState(state)
        }
    }
}
