package com.brivirel.am4.core.chooser

import com.brivirel.am4.SessionManager
import com.brivirel.am4.event.AnalyticsEvent

/**
 * A [ChainedChooser] which uses elements' probability as its weight.
 */
abstract class WeightedChooser<Result, Required, Context> :
    ChainedChooser<Result, Required, Context>() {

    /**
     * Pick an element among [elements] according to its [weight].
     * @param elements element collection to randomize
     * @param weight a weight to use.
     * @return a picked element
     */
    fun <T> pickWeighted(elements: List<T>, weight: (T) -> Int): T {
        // The map drops weights of zero or below. If every element is dropped, pick throws,
        // because nextInt needs a positive bound.
        return WeightedRandomMap<T>().apply {
            elements.forEach { add(weight(it), it) }
        }.pick()
    }

    /**
     * Sends an [event] through [SessionManager].
     */
    protected fun sendEvent(event: AnalyticsEvent) {
        SessionManager.sendEvent(event)
    }
}
