/*
 * Forwards the create, start, resume, pause and stop lifecycle events of the hosting activity to
 * MoPub once it is added as an observer on a lifecycle. Destroy is not forwarded.
 */
package com.mopub.rewarded

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mopub.common.MoPub

/**
 * Keeps a strong reference to the activity passed in for as long as this observer lives.
 */
class RewardedDelegate constructor(private val activity: Activity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        MoPub.onStart(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        MoPub.onCreate(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        MoPub.onResume(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        MoPub.onPause(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        MoPub.onStop(activity)
    }
}
