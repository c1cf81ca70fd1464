/*
 * A source of lifecycle states that the library observes as a flow.
 */
package com.brivirel.bigfoot.configuration

import kotlinx.coroutines.flow.Flow

interface BigFootLifecycle {
    val state: Flow<LifecycleState>

    enum class LifecycleState {
        STARTED,
        MAY_STOP,
        STOPPED,
    }
}
