/*
 * Public entry point of the analytics SDK: tracking, property and filter calls all go to one
 * shared CompositeLogger. init wires the app-wide session once, through the AppHolder guard. It
 * stores the Application and starts SessionManager with the config. It then collects lifecycle
 * states on a background scope to send session start and finish events and to toggle internet
 * monitoring, and finally refreshes permissions.
 */
package com.brivirel.bigfoot

import android.app.Application
import com.brivirel.bigfoot.configuration.BigFootConfig
import com.brivirel.bigfoot.configuration.BigFootLifecycle
import com.brivirel.bigfoot.configuration.DefaultBigFootLifecycle
import com.brivirel.bigfoot.internet.InternetConnectionMonitor
import com.brivirel.bigfoot.logger.CompositeLogger
import com.brivirel.bigfoot.logger.LoggerListener
import com.brivirel.bigfoot.logger.registery.EventFilter
import com.brivirel.bigfoot.model.events.AppEvent
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.SessionEvent
import com.brivirel.bigfoot.model.events.SessionFlow
import com.brivirel.bigfoot.model.events.WrappedEvent
import com.brivirel.bigfoot.model.events.withSource
import com.brivirel.bigfoot.permission.PermissionManager
import com.brivirel.bigfoot.session.SessionManager
import com.brivirel.bigfoot.util.BigFootLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object BigFoot {

    private val logger: CompositeLogger = CompositeLogger()

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the whole scope; the
     * lifecycle collector from setupSession runs here on the Default dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @JvmStatic
    fun addLogger(loggerListener: LoggerListener) {
        logger.addListener(loggerListener)
    }

    @JvmStatic
    fun trackEvent(appEvent: AppEvent) {
        // An event that is already a BigFootEvent passes through unchanged; any other AppEvent is
        // wrapped in WrappedEvent, so the logger always receives a BigFootEvent.
        logger.logEvent(appEvent as? BigFootEvent ?: WrappedEvent(appEvent))
    }

    @JvmStatic
    fun sendEvent(event: BigFootEvent) {
        logger.logEvent(event)
    }

    @JvmStatic
    fun setProperty(name: String, value: Any?) {
        logger.log(name, value)
    }

    @JvmStatic
    fun registerProvider(name: String, filter: EventFilter) {
        logger.registerEventFilter(name, filter)
    }

    /**
     * Initialize BigFoot.
     *
     * @param config an instance of [BigFootConfig]
     * @param application  an instance of [Application]
     */
    fun init(config: BigFootConfig, application: Application) {
        val lifecycle = DefaultBigFootLifecycle()
        internalInit(config, lifecycle, application)
    }

    /**
     * Initialize BigFoot.
     *
     * @param config an instance of [BigFootConfig]
     * @param application  an instance of [Application]
     * @param lifecycle an instance of [BigFootLifecycle] that provides information about changes
     * in application state
     */
    internal fun internalInit(config: BigFootConfig, lifecycle: BigFootLifecycle, application: Application) {
        // A second init, even with a different config or lifecycle, only logs and keeps the first
        // setup.
        if (AppHolder.isInitialized) {
            BigFootLog.d("BigFoot sdk already initialized")
            return
        }
        AppHolder.initialize(application)
        // SessionManager.start runs before the collector is launched, so state handling begins
        // only after the session manager has the config.
        setupSession(config, lifecycle)
        PermissionManager.refreshPermissions()
    }

    private fun setupSession(config: BigFootConfig, lifecycle: BigFootLifecycle) {
        SessionManager.start(config)
        scope.launch {
            lifecycle.state.collect { state ->
                when (state) {
                    BigFootLifecycle.LifecycleState.STARTED -> {
                        // The start event records whether an active transport exists at that
                        // moment, which is checked before the monitor is registered.
                        sendEvent(SessionEvent(SessionFlow.Start(InternetConnectionMonitor.hasActiveTransport())).withSource("com.brivirel.bigfoot:2.64.0"))
                        InternetConnectionMonitor.register()
                    }

                    // MAY_STOP only stops the session manager. The finish event and monitor
                    // unregistering wait for STOPPED, and any other state is ignored.
                    BigFootLifecycle.LifecycleState.MAY_STOP -> {
                        SessionManager.stop()
                    }

                    BigFootLifecycle.LifecycleState.STOPPED -> {
                        sendEvent(SessionEvent(SessionFlow.SessionFinish).withSource("com.brivirel.bigfoot:2.64.0"))
                        InternetConnectionMonitor.unregister()
                    }

                    else -> Unit
                }
            }
        }
    }

    fun setMuted(value: Boolean) {
        SessionManager.isEnabled = value
    }
}
