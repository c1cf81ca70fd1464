/*
 * A process-wide flag gates Firebase Performance traces, so a DevEvent becomes a trace only when
 * the flag is set and Firebase collection is enabled.
 */
package com.brivirel.android.analytics

import com.google.firebase.perf.FirebasePerformance

internal object PerformanceTracer {

    private var enabled = false

    val isActive: Boolean
        get() = enabled && FirebasePerformance.getInstance().isPerformanceCollectionEnabled

    val isEnabled: Boolean
        get() = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun traceEvent(event: DevEvent) {
        if (isActive) {
            // Started and stopped at once, so each trace carries its attributes with near-zero
            // duration.
            FirebasePerformance.getInstance().newTrace(event.name).apply {
                start()
                event.attributes?.forEach { putAttribute(it.key, it.value) }
                stop()
            }
        }
    }
}
