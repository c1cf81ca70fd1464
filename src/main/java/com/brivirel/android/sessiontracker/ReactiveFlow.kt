/*
 * Bridges session states to a Flow, keeping only the newest when collection lags.
 */
package com.brivirel.android.sessiontracker

import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

fun SessionTracker.toFlow(): Flow<Int> = sessionStates.toFlowable(BackpressureStrategy.LATEST).asFlow()
