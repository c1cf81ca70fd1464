package com.dormevan.pico

/**
 * Pico as the privacy screens use it: the user's tracking choice sets Pico's queue, which uploads
 * events when tracking is allowed and drops them when it is refused.
 */
class PicoService(private val pico: Pico) {
    fun setTrackingAllowed(allowed: Boolean) {
        (pico as? PicoImpl)?.setState(if (allowed) Pico.QueueState.UPLOAD else Pico.QueueState.DROP)
    }
}
