/*
 * Tracks whether the app process is in the foreground by registering with the process lifecycle
 * and mirroring its start/stop and resume/pause events into state flows. Registration runs on the
 * main dispatcher, so the flows stay null until the first events arrive.
 */
package com.dormevan.android.core.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/***
 * The default implementation of [AppLifecycleObserver]
 */
class AppLifecycleObserverImpl internal constructor(
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : AppLifecycleObserver, LifecycleEventObserver {

    /**
     * Null until the first ON_START, then true after ON_START and false after ON_STOP.
     */
    private val startedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val startedFlow: Flow<Boolean?> = startedState.asStateFlow()
    private val resumedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    private val resumedFlow: Flow<Boolean?> = resumedState.asStateFlow()
    /**
     * Read during construction, while resumedState is still null, so this is always true.
     */
    private val initiallyResumed: Boolean = resumedState.value ?: true

    init {
        // Lifecycle observers must be added on the main thread, and addObserver replays events up
        // to the current state.
        CoroutineScope(dispatcherProvider.mainDispatcher()).launch {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppLifecycleObserverImpl)
        }
    }

    override fun observeAppStarted(): Flow<Boolean?> {
        return startedFlow
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any other event leaves both flows unchanged.
        when (event) {
            Lifecycle.Event.ON_START -> startedState.value = true
            Lifecycle.Event.ON_RESUME -> resumedState.value = true
            Lifecycle.Event.ON_PAUSE -> resumedState.value = false
            Lifecycle.Event.ON_STOP -> startedState.value = false
            else -> {}
        }
    }
}
