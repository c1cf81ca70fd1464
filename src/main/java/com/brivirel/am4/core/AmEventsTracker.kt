/*
 * Saves analytics events locally and triggers their upload through AmSessionTracker on a timer.
 * track() drops events the blacklist filter rejects, saves the rest and flags user-property
 * events. start() installs the filter and launches a ticker that calls update() every
 * sessionTimeout seconds. update() sends a full session update if a user property changed since
 * the last tick, and otherwise only events. Until start() runs there is no filter, so every event
 * is allowed.
 */
package com.brivirel.am4.core

import com.brivirel.am4.SessionManager
import com.brivirel.am4.configuration.BlackListFilter
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.VersionedFullSessionEntity
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.EventType as EventType2
import com.brivirel.am4.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Events tracker
 *
 */
internal class AmEventsTracker constructor(
    private val localStorage: LocalSessionManager,
    private val sessionSync: AmSessionTracker
) {

    /**
     * Read from config on each access, but start() converts it to milliseconds once, so a config
     * change does not affect a running ticker.
     */
    private val sessionTimeout: Long get() = SessionManager.config.sessionTimeout

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var ticker: ReceiveChannel<Unit>? = null

    @Volatile
    private var started: Boolean = false

    private var eventFilter: BlackListFilter? = null
    /**
     * Set by track() for USER_PROPERTY events and cleared by update() after a full session sync.
     */
    private var userPropertyChanged: Boolean = false

    /**
     * Unlike filterUnreported, this checks only isReportable and does not look at isReported
     * itself.
     */
    fun collectNotReported(): List<EventEntity> {
        val events = localStorage.getEvents()
        if (events.isEmpty()) {
            return emptyList()
        }
        AppLogger.debug("Not reported events collected: size = ${events.size}")

        val filtered = events
            .filter(this::isReportable)

        AppLogger.debug("Not reported events filtered: size = ${filtered.size}")
        return filtered
    }

    fun filterUnreported(session: VersionedFullSessionEntity): List<EventEntity> = session
        .events
        .filter {
            !it.isReported && isReportable(it)
        }

    /**
     * With no filter installed, every event counts as reportable.
     */
    private fun isReportable(event: EventEntity): Boolean = eventFilter
        ?.isEntityAllowed(event)
        ?: true

    fun track(event: AnalyticsEvent): Boolean {
        // track() returns false only when a filter exists and rejects the event. The event is then
        // neither saved nor counted as a user property change.
        eventFilter
            ?.takeIf { !it.isEventAllowed(event) }
            ?.let { return false }

        AppLogger.debug("Event local saving: $event")
        localStorage.saveEvent(event)
        if (event.type === EventType2.USER_PROPERTY) {
            userPropertyChanged = true
        }
        return true
    }

    fun start(filter: BlackListFilter) {
        if (started) {
            return
        }

        started = true
        eventFilter = filter

        // For example, a sessionTimeout of 30 gives a 30000 ms initial delay and period, so the
        // first update runs one full period after start.
        val timeoutMs = TimeUnit.SECONDS.toMillis(sessionTimeout)
        ticker = ticker(timeoutMs, timeoutMs)

        // consumeEach runs update() once per tick, one after another. Cancelling the ticker in
        // stop() ends this loop.
        scope.launch {
            ticker
                ?.consumeEach { update() }
        }
    }

    fun stop() {
        if (!started) {
            return
        }

        // stop() leaves eventFilter in place, so track() keeps applying the filter after stopping.
        ticker?.cancel()
        ticker = null
        started = false
    }

    /**
     * Uploads pending events, or the whole session info when a user property changed
     */
    private suspend fun update() {
        if (userPropertyChanged) {
            AppLogger.debug("Force session info updating")
            sessionSync.updateSession()
            userPropertyChanged = false
        } else {
            sessionSync.updateEvents()
        }
    }
}
