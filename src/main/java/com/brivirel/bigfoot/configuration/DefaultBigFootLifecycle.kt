/*
 * Adapts the session tracker's integer event stream into lifecycle states. Three known codes are
 * mapped, and mapNotNull drops every other code.
 */
package com.brivirel.bigfoot.configuration

import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.sessiontracker.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

class DefaultBigFootLifecycle : BigFootLifecycle {
    /**
     * The getter builds a new flow from the tracker instance on each read rather than caching one.
     */
    override val state: Flow<BigFootLifecycle.LifecycleState>
        get() = SessionTracker.getInstance().toFlow().mapNotNull {
            // Session tracker event codes
            when (it) {
                101 -> BigFootLifecycle.LifecycleState.STARTED
                200 -> BigFootLifecycle.LifecycleState.MAY_STOP
                202 -> BigFootLifecycle.LifecycleState.STOPPED
                else -> null
            }
        }
}
