/*
 * Process-wide entry point that holds the configuration and the current BigFootSession and routes
 * tracked events to it. start sets config, which other classes read, creates a fresh session and
 * replays the configured parameters as property change events. Session events with a Start or
 * SessionFinish flow open or close the session, and every other event type is passed to the
 * session's event method. Calls made before start are dropped because no session exists yet.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.configuration.BigFootConfig
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.ChangePropertyEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.model.events.SessionEvent
import com.brivirel.bigfoot.model.events.SessionFlow
import com.brivirel.bigfoot.model.events.withSource

object SessionManager {

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    private var enabled = false
    private var currentSession: BigFootSession? = null
    internal lateinit var config: BigFootConfig

    fun start(config: BigFootConfig) {
        this.config = config
        currentSession = BigFootSession()
        trackProperties(config.parameters)
    }

    fun stop() {
        currentSession?.mayStop()
    }

    fun track(event: BigFootEvent) {
        dispatch(event)
    }

    /**
     * Tracks each configured property as a property change event.
     */
    private fun trackProperties(properties: Map<String, String>) {
        for ((key, value) in properties) {
            dispatch(
                ChangePropertyEvent(
                    key,
                    value
                ).withSource("com.brivirel.bigfoot:2.64.0")
            )
        }
    }

    fun trackValue(key: String, value: Any?) {
        dispatch(ChangePropertyEvent(key, value).withSource("com.brivirel.bigfoot:2.64.0"))
    }

    /**
     * Send to other parts of the SDK
     */
    private fun dispatch(event: BigFootEvent) {
        when (event.type) {
            EventType.SESSION -> dispatchSessionEvent(event)
            else -> currentSession?.event(event)
        }
    }

    private fun dispatchSessionEvent(event: BigFootEvent) {
        // SESSION-typed events that are not SessionEvent instances are ignored, as are flows other
        // than Start and SessionFinish.
        event as? SessionEvent ?: return
        when (event.flow) {
            is SessionFlow.Start -> {
                currentSession?.start(listOf(event))
            }
            is SessionFlow.SessionFinish -> {
                currentSession?.stop(listOf(event))
            }
            else -> {}
        }
    }
}
