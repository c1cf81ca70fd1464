package com.dormevan.pico.domain.sessionManager

import com.dormevan.android.core.lifecycle.AppLifecycleObserver
import com.dormevan.pico.domain.sessionManager.SessionStateProvider.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Class responsible for handling the session start and end events during the app lifecycle.
 */
internal class LifecyclePicoSessionProvider(
    private val appLifecycleObserver: AppLifecycleObserver
) : SessionStateProvider {

    override fun observe(): Flow<SessionState> {
        // Every value from observeAppStarted maps to one state, true to START and false to END;
        // nothing is filtered, so repeated values give repeated states.
        return appLifecycleObserver.observeAppStarted().map {
            if (it == true) SessionState.START else SessionState.END
        }
    }
}
