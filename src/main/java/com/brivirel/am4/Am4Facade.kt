package com.brivirel.am4

import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.bigfoot.BigfootMarketing
import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.am4.consent.ConsentProxy
import com.brivirel.am4.core.LinkFormat
import com.brivirel.am4.push.PushHelper
import com.brivirel.bigfoot.model.events.AppEvent
import kotlinx.coroutines.flow.StateFlow

/**
 * API for interacting with app messages.
 *
 * This class is a front for methods of [SessionManager] class.
 */
object Am4Facade {

    /**
     * Assigned once, in the object's init block, on first access to Am4Facade.
     */
    val stateFlow: StateFlow<SessionState>

    /**
     * Sends an event with its parameters.
     *
     * @param name an event's name.
     * @param params an event's parameters (map).
     */
    fun trackEvent(name: String, params: Map<String, String> = emptyMap()) {
        SessionManager.trackEvent(name, params)
    }

    /**
     * Sends an analytics event.
     *
     * @param event an [AppEvent][AppEvent].
     */
    fun sendBigfootEvent(event: AppEvent) {
        SessionManager.sendEvent(event)
    }

    /**
     * Sets user property.
     *
     * @param name a property name.
     * @param value a property value.
     */
    fun setUserProperty(name: String, value: String) {
        SessionManager.setUserProperty(name, value)
    }

    /**
     * Registers action handler for specified `link format`.
     *
     * @param linkFormat the `link format` that the action can handle.
     * @param actionHandler the `action handler`.
     */
    fun registerActionHandler(linkFormat: LinkFormat, actionHandler: (String, ActionInfo) -> Boolean) {
        // Handlers are registered on SessionManager's event core for the given link format.
        SessionManager
            .eventCore
            .setTarget(linkFormat, actionHandler)
    }

    private var consentManager: ConsentProxy? = null

    /**
     * SessionManager is set up first, then push lifecycle callbacks, then consent. Each call
     * creates a new ConsentProxy.
     */
    fun init(config: AppMessagesConfig) {
        SessionManager.init(config)

        // Contains internal logic of handling Push Notifications
        val pushInstance = PushHelper
        pushInstance.registerLifecycleCallbacks()

        consentManager = ConsentProxy.create()
        consentManager?.init()
    }

    /**
     * Runs before any member of Am4Facade is first used, so the logger is registered and stateFlow
     * is bound before init.
     */
    init {
        BigfootMarketing.registerLogger()
        stateFlow = SessionManager.activeState
    }
}
