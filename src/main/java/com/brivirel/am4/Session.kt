/*
 * Runs one in-app messaging session. init loads the remote config and moves the state flow from
 * INITIALIZATION to READY or ACTIVATED. Spots from activate, onEvent and the pending-spot replay
 * pass one at a time through an actor, which picks actions with a chain of choosers and shows the
 * first through an ActionProcessor. The remaining actions wait in actionQueue, which
 * actionDismissed and handleInnerActions consume. saveSnapshot and the constructor's restore path
 * carry the active action, the queue and the activation flag from one Session to the next.
 */
package com.brivirel.am4

import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.bigfoot.BigfootMarketing
import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.am4.configuration.BlackListFilter
import com.brivirel.am4.core.AmSessionTracker
import com.brivirel.am4.core.chooser.ActionChooser
import com.brivirel.am4.core.chooser.ActionGroupChooser
import com.brivirel.am4.core.chooser.CampaignChooser
import com.brivirel.am4.core.chooser.GroupVariantChooser
import com.brivirel.am4.core.chooser.VariantChooser
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.Config
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.core.remote.ConfigLoader
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.Spot
import com.brivirel.am4.event.SpotEvent
import com.brivirel.am4.event.SpotEventType
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.default
import com.brivirel.am4.util.io
import com.brivirel.android.sessiontracker.SessionTracker
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class Session(previousState: ActivationRequest?) : CoroutineScope {

    /**
     * Each read builds a new SupervisorJob, so coroutines launched from this scope share no parent
     * job and a failure in one does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + SupervisorJob()

    /**
     * Only remoteLazy reads this, so updateSdkConfig must assign it before remoteSource is first
     * touched, or the lazy initializer throws.
     */
    private lateinit var am4SdkConfig: AppMessagesConfig
    var config: Config? = null
        private set

    var activeAction: ActionProcessor? = null
        private set

    private val stateFlow = MutableStateFlow(SessionState.EMPTY)
    val state: SessionState
        get() = stateFlow.value
    fun getStateFlow(): StateFlow<SessionState> = stateFlow

    private val coreLazy = lazy { AmSessionTracker() }
    val core: AmSessionTracker get() = coreLazy.value
    val localStorage get() = core.localStorage

    private val remoteLazy: Lazy<ConfigLoader> = lazy { ConfigLoader(am4SdkConfig) }
    val remoteSource get() = remoteLazy.value


    /**
     * The choosers are linked through setNext in a fixed order, and the head, actionChooser, is
     * what chooseAction calls select on.
     */
    private val chooserLazy: Lazy<ActionChooser> = lazy {
        val actionChooser = ActionChooser()
        val variantChooser = VariantChooser()
        val actionGroupChooser = ActionGroupChooser()
        val campaignChooser = CampaignChooser()
        val nextVariantChooser = GroupVariantChooser()
        actionChooser
            .setNext(variantChooser)
            .setNext(actionGroupChooser)
            .setNext(campaignChooser)
            .setNext(nextVariantChooser)
        actionChooser
    }
    private val chooser get() = chooserLazy.value

    /**
     * Spots are handled strictly one at a time in send order. An exception escaping actorProcessor
     * would end this loop, which is why actorProcessor catches everything from activateInternal.
     */
    private val actionChannel: SendChannel<Spot> = actor {
        // single actor to process queue of incoming events
        for (spot in channel) {
            actorProcessor(spot)
        }
    }

    /**
     * This is a var because activateInternal and restoreSession replace the whole deque rather
     * than refilling it.
     */
    private var actionQueue = LinkedBlockingDeque<Action>()
    private var activationEnabled = true
    /**
     * This is a single slot, so only the latest pending spot survives until the next READY state.
     */
    private var pendingSpot: Spot? = null

    init {
        previousState?.let {
            restoreSession(it)
        }
    }

    val isActivationEnabled get() = activationEnabled
    val isReady: Boolean get() {
        // A failed config load still reaches READY in init, but with a null config this stays
        // false, so every spot goes to queueSpot.
        return state == SessionState.READY && config?.id != null
    }

    fun init() {
        launch {
            AppLogger.debug("Starting session")
            setState(SessionState.INITIALIZATION)
            try {
                core.startSession()
            } catch (t: Exception) {
                AppLogger.errorWithThrowable("Session initializing error", t)
            }
            // A null result is allowed here: the blacklist filter is built from a null list and
            // the state still advances.
            config = io { remoteSource.load() }
            val blackListFilter = BlackListFilter(config?.blackList)
            core.applyConfiguration(blackListFilter)
            // A restored active action keeps the session ACTIVATED instead of READY, which also
            // stops setState from replaying pendingSpot.
            val state = when {
                activeAction == null -> SessionState.READY
                else -> SessionState.ACTIVATED
            }
            setState(state)
            if (config != null) {
                AppLogger.debug("Config initialized")
            } else {
                AppLogger.error("Config initialization failed")
            }
        }
    }

    /***
     * o Inner actions are displayed only for valid rules
     * o The first valid action is processed
     * o All valid actions are put in front of the action queue
     */

    fun handleInnerActions(actions: List<Action>, currentAction: ActionProcessor?) {
        launch {
            try {
                val ruleContext = currentAction?.ruleContext ?: run {
                    AppLogger.debug("No current action found to handle inner action")
                    return@launch
                }
                // Only actions whose rule passes against the current action's context are kept.
                // When none pass, the session and queue stay unchanged.
                val rightActions = actions.filter { it.rule.isCorrect(ruleContext) }
                if (rightActions.isEmpty()) return@launch
                val action = rightActions.first()
                // The first is shown now; the rest go in front in order. For [A, B] over queue [C],
                // A is shown and the queue becomes [B, C].
                rightActions.drop(1).reversed().forEach { actionQueue.addFirst(it) }
                ruleContext.attachAction(action)
                AppLogger.debug("\n#########################################################################")
                AppLogger.debug("Action processing: type=${action.type}, id=${action.id}")
                // This replaces the current processor outright, so the action being shown loses
                // its place as activeAction.
                activeAction = ActionProcessor(localStorage, action, ruleContext)
                activeAction!!.startDisplay()
                if (activationEnabled) {
                    activeAction!!.launchOrShow()
                    AppLogger.debug("InApp action called: type=${action.type}, id=${action.id}")
                    AppLogger.debug("#########################################################################\n")
                } else {
                    // The chosen action was already started, but the queue is dropped and the
                    // session returns to READY. That READY state may replay pendingSpot.
                    AppLogger.debug("Activation disabled before showing")
                    actionQueue.clear()
                    activeAction = null
                    setState(SessionState.READY)
                }
            } catch (e: Exception) {
                AppLogger.errorWithThrowable("Error during inner action triggering", e)
            }
        }
    }

    fun mayStop() {
        launch {
            AppLogger.debug("Handling session may stopping state")
            try {
                core.clearSessionCache()
            } catch (t: Exception) {
                AppLogger.errorWithThrowable("Session may stop error", t)
            }
            AppLogger.debug("Finished handling session may stopping state")
        }
    }

    fun queueSpot(spot: Spot) {
        AppLogger.debug("Session in not ready to activation - event ignored: $spot")
        // A spot that is not pending is simply dropped; a pending one overwrites any earlier
        // pending spot.
        if (spot.pending) {
            AppLogger.debug("Spot is pending - added into queue")
            pendingSpot = spot
        }
    }

    fun setActivationEnabled(value: Boolean) {
        AppLogger.debug("Activations enabling state: $value")
        this.activationEnabled = value
    }

    suspend fun setState(value: SessionState) {
        stateFlow.value = value
        if (value == SessionState.READY) {
            // The replay goes back through activate and the actor, where isReady is checked again
            // before anything is shown.
            pendingSpot?.let {
                activate(it)
                pendingSpot = null
            }
        }
    }

    fun saveSnapshot(): ActivationRequest {
        // The queue is copied so that later clears on this session do not empty the snapshot.
        return ActivationRequest(activeAction, activationEnabled, LinkedBlockingDeque(actionQueue))
    }

    fun stop() {
        launch {
            AppLogger.debug("Stopping session")
            try {
                core.stopSession()
            } catch (t: Exception) {
                AppLogger.errorWithThrowable("Error occurred during session stopping attempt", t)
            }
            actionQueue.clear()
            config = null
            activeAction = null
            setState(SessionState.FINISHED)
            AppLogger.debug("Session stopped")
        }
    }

    fun updateActiveAction() {
        // If no InAppActionActivity is on top, nothing can display the action, so the action and
        // its queue are forgotten.
        val activity = SessionTracker.instance.getTopActivity() as? InAppActionActivity
        if (activity == null) {
            activeAction = null
            actionQueue.clear()
            return
        }
        AppLogger.debug("Updating active action")
        activity.loadActionFrom(this)
    }

    fun actionDismissed() {
        launch {
            val ruleContext = activeAction?.ruleContext
            // Queued actions are tried in order, and failing ones are discarded. For a queue of
            // [B, C] where only C passes, B is dropped, C is shown through handleInnerActions, and
            // the queue ends empty with the state untouched.
            while (ruleContext != null && actionQueue.isNotEmpty()) {
                val nextAction = actionQueue.poll() ?: break
                if (nextAction.rule.isCorrect(ruleContext)) {
                    handleInnerActions(listOf(nextAction), activeAction)
                    return@launch
                }
            }
            actionQueue.clear()
            activeAction?.action?.let { AppLogger.debug("${it.id} action dismissed") }
            activeAction = null
            setState(SessionState.READY)
        }
    }

    fun updateSdkConfig(config: AppMessagesConfig) {
        this.am4SdkConfig = config
        init()
    }

    /**
     * Sending from a launched coroutine keeps callers from suspending on the actor's channel.
     */
    fun activate(spot: Spot) {
        launch {
            actionChannel.send(spot)
        }
    }

     private suspend fun activateInternal(spot: Spot) {
        AppLogger.debug("\n#########################################################################")
        AppLogger.debug("Activation started: $spot")
        if (!activationEnabled) {
            AppLogger.debug("Activation disabled")
            return
        }
        // A new activation discards whatever was left over from the previous action.
        actionQueue.clear()
        // The allow result is ignored here; the spot event is still sent, because eventInternal
        // always sends.
        eventInternal(SpotEvent(spot))
        BigfootMarketing.trackMarketingAction(spot)
        val ruleContext = RuleContext(localStorage, spot, config)
        val actions = default { chooseAction(ruleContext).toMutableList() }
        if (actions.isEmpty()) {
            AppLogger.info("No action found for event $spot")
            AppLogger.debug("\n#########################################################################")
            return
        }
        val action = actions.first()
        // The first action is shown now; the rest of the chosen list replaces the queue.
        actionQueue = LinkedBlockingDeque(actions.drop(1))
        ruleContext.attachAction(action)
        activeAction = ActionProcessor(localStorage, action, ruleContext)
        activeAction!!.startDisplay()
        // check if activation is still enabled
        if (!activationEnabled) {
            AppLogger.debug("Activation disabled before showing")
            // The state is not reset in this branch, so it stays at the READY value that
            // actorProcessor required.
            actionQueue.clear()
            activeAction = null
            return
        }
        setState(SessionState.ACTIVATED)
        activeAction!!.launchOrShow()
        AppLogger.debug("InApp action called: type=${action.type}, id=${action.id}")
        AppLogger.debug("#########################################################################\n")
    }

    fun triggerDirectSpot(spot: String) {
        // This only stores the spot; it fires at the next setState(READY) and can be overwritten
        // by queueSpot before then.
        this.pendingSpot = Spot(spot, SpotEventType.DIRECT)
    }

    private suspend fun actorProcessor(spot: Spot) {
        // Spots that arrive before the session is ready are not retried here; only pending ones
        // are kept, by queueSpot.
        if (!isReady) {
            queueSpot(spot)
            return
        }
        try {
            activateInternal(spot)
        } catch (a: Exception) {
            AppLogger.errorWithThrowable("Error during spot $spot activation", a)
        }
    }

    private suspend fun chooseAction(context: RuleContext): List<Action> {
        AppLogger.debug("Beginning actions choosing")
        val actions = try {
            // A null selection or a thrown chooser error both become an empty list, which
            // activateInternal treats as "no action".
            default { chooser.select(context).orEmpty() }
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Campaign triggering finished with error", e)
            emptyList()
        }
        AppLogger.debug("Finishing actions choosing")
        return actions
    }

    fun onEvent(event: AnalyticsEvent) {
        launch {
            AppLogger.debug("Event processing started: $event")
            val isEventAllowed = eventInternal(event)
            if (!isEventAllowed) {
                AppLogger.debug("Event $event is not allowed")
                return@launch
            }
            // check if event is in config events
            val isEventInConfig = config?.events?.contains(event.name) ?: false
            // Pending events activate even when the config lists no such event, so they can still
            // land in pendingSpot before the config loads.
            if (isEventInConfig || event.pending) {
                activate(Spot(event.name, SpotEventType.FROM_EVENT, event.pending, event.toStringMap()))
            }
            AppLogger.debug("Event processing succeed: $event")
        }
    }

    private suspend fun eventInternal(event: AnalyticsEvent): Boolean {
        val result = try {
            core.isEventAllowed(event)
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Event processing error: $event", e)
            false
        }
        // The event is sent whether it was allowed or not, and also after a failed check.
        event.send(this)
        return result
    }

    private fun restoreSession(request: ActivationRequest) {
        AppLogger.debug("Session restarting")
        request.action?.let { action ->
            AppLogger.debug("Session starts with previous session active action: action=${action.action.type}")
            // Reading localStorage here creates the core tracker early. The processor gets no rule
            // context, so actionDismissed skips the queue until one is attached.
            activeAction = ActionProcessor(localStorage, action)
            // The snapshot's deque is taken over directly, so this session and the request share
            // it.
            actionQueue = request.actionsToExecute
            updateActiveAction()
        }
        setActivationEnabled(request.isActivationsEnabled)
    }

}
