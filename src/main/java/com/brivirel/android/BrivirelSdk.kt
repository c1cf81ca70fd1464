package com.brivirel.android

import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.AppEvent
import com.brivirel.bigfoot.permission.PermissionManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Analytics entry of the SDK: hands the current [Segment] to its listeners, logs events and reads
 * permission states.
 */
object BrivirelSdk {

    private val configListeners = CopyOnWriteArrayList<(Segment) -> Unit>()

    @Volatile
    var segment: Segment? = null
        private set

    /**
     * The listener gets the current segment at once, if there is one, and every later one.
     */
    fun addConfigListener(listener: (Segment) -> Unit) {
        configListeners += listener
        segment?.let(listener)
    }

    internal fun updateConfig(segment: Segment) {
        this.segment = segment
        configListeners.forEach { it(segment) }
    }

    fun logEvent(event: AppEvent) = BigFoot.trackEvent(event)

    /**
     * The permission group [name] and whether it is granted.
     */
    fun getStateEvent(name: String): Map.Entry<String, Boolean> =
        mapOf(PermissionManager.checkGroup(name)).entries.first()
}
