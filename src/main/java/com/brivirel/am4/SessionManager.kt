/*
 * Keeps one SDK session in step with the app's session tracker: after init subscribes to tracker
 * states, startSession, stopSession and endSession create, ask to stop or tear down a Session.
 * Events, user properties and direct spots go to the current session while it is READY or
 * ACTIVATED; otherwise they go into PendingSessionBuffer, which is replayed when the session's
 * state flow reports READY. The snapshot taken in endSession seeds the next Session. init must run
 * before the first start, because startSession reads the lateinit config.
 */
package com.brivirel.am4

import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.am4.core.ALD
import com.brivirel.am4.core.DeepLinkRouter
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.CustomEvent
import com.brivirel.am4.event.SessionEndEvent
import com.brivirel.am4.event.SessionStartEvent
import com.brivirel.am4.event.Spot
import com.brivirel.am4.event.SpotEventType
import com.brivirel.am4.event.UserPropertyEvent
import com.brivirel.android.UserDataKey
import com.brivirel.android.billing.BillingManager
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.observeChanges
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.bigfoot.model.events.AppEvent
import com.brivirel.device.info.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Main entry point for message trigger.
 * Starts and stops the SDK session following the app session tracker
 * and routes events to the active session or buffers them until it is ready.
 * */
internal object SessionManager {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its other
     * children.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var activeSessionJob: Job? = null

    private val eventBuffer = PendingSessionBuffer()

    /**
     * Holds the state of the latest session and stays EMPTY until a session reports one.
     */
    private val _activeStateFlow = MutableStateFlow(SessionState.EMPTY)
    val activeState: StateFlow<SessionState>
        get() = _activeStateFlow

    /**
     * False when there is no session, so callers fall back to the buffer.
     */
    val isActiveSession: Boolean
        get() = when (currentSession?.state) {
            SessionState.READY, SessionState.ACTIVATED -> true
            else -> false
        }

    val eventCore = DeepLinkRouter()
    lateinit var config: AppMessagesConfig
    var billingManager: BillingManager? = null
    var interstitialManager: InterstitialManager? = null

    var currentSession: Session? = null
        private set
    private var savedState: ActivationRequest? = null // user saved state between sessions
    private var emailJob: Job? = null
    private var adIdJob: Job? = null

    // The value is forwarded to the current session or buffered until a session starts
    var isEnabled: Boolean = true
        set(value) {
            field = value
            // When currentSession is null, the flag is stored in the buffer to be applied once a
            // session starts.
            currentSession?.setActivationEnabled(value) ?: eventBuffer.setPendingEnabled(value)
        }

    fun setLdTrackId(ldTrackId: String) = setUserProperty(ALD.ldTrackId(), ldTrackId)

    fun setUserId(userId: String) {
        setUserProperty(ALD.userId(), userId)
    }

    /**
     * dispatchEvent runs inside the launched coroutine, so isActiveSession is checked when it
     * runs, not when this is called.
     */
    fun setUserProperty(key: String, value: String): Job = scope.launch {
        dispatchEvent(UserPropertyEvent(key, value))
    }

    fun trackEvent(
        name: String,
        params: Map<String, String>
    ) = Spot(name, SpotEventType.DIRECT, params = params).let {
        // Spots skip dispatchEvent and go to activate, or to pending activations rather than
        // pending events.
        if (isActiveSession) {
            currentSession!!.activate(it)
        } else {
            eventBuffer.addPendingActivation(it)
        }
    }

    fun sendEvent(appEvent: AppEvent) {
        // An AnalyticsEvent is passed as is; any other AppEvent is wrapped in a CustomEvent.
        dispatchEvent(appEvent as? AnalyticsEvent ?: CustomEvent(appEvent))
    }

    fun init(config: AppMessagesConfig) {
        this.config = config
        SessionTracker.getInstance().sessionStates
            .subscribe { state ->
                when (state) {
                    //Start Session
                    101 -> startSession()
                    //Stop Session
                    200 -> stopSession()
                    //End Session immediately
                    202 -> endSession()
                }
            }

    }

    private fun startSession() {
        // The buffer is readied before the session exists, so events dispatched during setup are
        // kept.
        eventBuffer.ensureSession()

        // savedState is null for the first session and later holds the snapshot from endSession.
        currentSession = Session(savedState)
        currentSession!!.updateSdkConfig(config)

        startListeningActiveSession()
        startListeningUserData()

        // Goes through dispatchEvent, so it is buffered unless the session is already READY or
        // ACTIVATED.
        sendEvent(SessionStartEvent())
    }

    private fun startListeningActiveSession() {
        val session = currentSession ?: return
        activeSessionJob = scope.launch {
            session.getStateFlow()
                ?.collect { state ->
                    // Once a newer session has started, this one's states no longer reach activeState.
                    val isCurrent = currentSession == null || currentSession === session
                    // Because isCurrent is also true when currentSession is null, a session ended
                    // by endSession still publishes its FINISHED state.
                    if (isCurrent) _activeStateFlow.value = state

                    when (state) {
                        // Every READY emission replays the buffer, even from a session that is no
                        // longer current.
                        SessionState.READY -> eventBuffer.applyPending()
                        SessionState.FINISHED -> {
                            if (isCurrent) {
                                eventBuffer.clearSession()
                                activeSessionJob = null
                            }
                            // Cancelling its own job ends collection, since the state flow would
                            // otherwise keep it suspended.
                            coroutineContext[Job]?.cancel()
                        }
                        else -> Unit
                    }
                }
        }
    }

    private fun startListeningUserData() {
        // Earlier observers are cancelled so each restart leaves one collector per key.
        emailJob?.cancel()
        emailJob = scope.launch {
            UserDataKey.EmailKey.observeChanges()
                // a missing email is reported as an empty value
                .map { it ?: "" }
                .collect {
                    setUserProperty(ALD.email(), it)
                }
        }

        adIdJob?.cancel()
        adIdJob = scope.launch {
            // Null advertising ids are dropped, whereas a null email is sent as an empty value.
            DeviceInfo.advertisingIdFlow().filterNotNull()
                .collect {
                    setUserProperty(ALD.adid(), it)
                }
        }
    }

    private fun endSession() {
        val session = currentSession
        currentSession = null

        // With no session, an empty ActivationRequest is saved, so the next session starts without
        // prior state.
        savedState = session?.saveSnapshot() ?: ActivationRequest()

        // currentSession is already null here, so the end event goes straight to the old session
        // instead of the buffer.
        session?.onEvent(CustomEvent(SessionEndEvent()))
        session?.stop()
    }

    // Asks the current session to stop
    private fun stopSession() {
        // currentSession stays set here; only endSession clears it and saves a snapshot.
        currentSession?.mayStop()
    }

    private fun dispatchEvent(event: AnalyticsEvent) {
        if (isActiveSession) {
            currentSession?.onEvent(event)
        } else {
            eventBuffer.addPendingEvent(event)
        }
    }

}
