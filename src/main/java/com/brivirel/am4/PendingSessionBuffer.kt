/*
 * Buffers an enabled flag, spot activations and analytics events while the session is not active,
 * then replays them into SessionManager. The add and set methods create the pending state on
 * demand under the object's lock. applyPending takes the whole state in one locked step and clears
 * the field, so anything added during replay goes into a fresh state. Replay first sets
 * SessionManager.isEnabled if a flag was recorded, then sends activations before events, each in
 * arrival order.
 */
package com.brivirel.am4

import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.Spot
import com.brivirel.am4.util.AppLogger
import java.util.concurrent.LinkedBlockingQueue

internal class PendingSessionBuffer {

    private var session: PendingState? = null

    @Synchronized
    fun setPendingEnabled(enabled: Boolean) {
        ensureSession()
        AppLogger.debug(
            "Session is not active yet. Defining pending enabled state: $enabled"
        )
        // Only the latest call counts; if it was never called, the flag stays null and replay
        // leaves isEnabled untouched.
        session?.enabled = enabled
    }

    @Synchronized
    fun addPendingActivation(spot: Spot) {
        ensureSession()
        AppLogger.debug(
            "Session is not active yet. Spot activation added to queue: $spot."
        )
        session?.activations?.add(spot)
    }

    @Synchronized
    fun addPendingEvent(event: AnalyticsEvent) {
        ensureSession()
        AppLogger.debug(
            "Session is not active yet. Analytics event added to queue: $event."
        )
        session?.events?.add(event)
    }

    /**
     * Not synchronized itself, so replay calls into SessionManager run outside the lock; only
     * takeSession holds it.
     */
    fun applyPending() {
        // Entries added while a pass is replaying land in a new state, and another pass runs only
        // if this one found state and the session is still active.
        do {
            val pending = takeSession()
            pending?.let {
                AppLogger.debug("Applying pending info")
                it.enabled?.let { enabled -> SessionManager.isEnabled = enabled }
                flushActivations(it)
                flushEvents(it)
            }
            // What the replay buffered again (the session is no longer active) waits for the next READY.
        } while (pending != null && SessionManager.isActiveSession)
    }

    @Synchronized
    private fun takeSession(): PendingState? {
        val current = session
        session = null
        return current
    }

    @Synchronized
    fun clearSession() {
        session = null
    }

    @Synchronized
    fun ensureSession() {
        if (session == null) {
            session = PendingState()
        }
    }

    private fun flushActivations(session: PendingState) {
        val activations = session.activations
        if (activations.isEmpty()) {
            return
        }
        var act = activations.poll()
        while (act != null) {
            AppLogger.debug(
                "Pending activation processing: $act"
            )
            SessionManager.trackEvent(act.name, act.params)
            act = activations.poll()
        }
    }

    private fun flushEvents(session: PendingState) {
        val events = session.events
        if (events.isEmpty()) {
            return
        }
        var evt = events.poll()
        while (evt != null) {
            AppLogger.debug(
                "Pending analytics event processing: $evt"
            )
            SessionManager.sendEvent(evt)
            evt = events.poll()
        }
    }

    private class PendingState {

        var enabled: Boolean? = null
        val events = LinkedBlockingQueue<AnalyticsEvent>()
        val activations = LinkedBlockingQueue<Spot>()

    }

}
