/*
 * Builds an EventProcessor bound to a given tracker and to a callback that receives
 * SpiderSenseError reports.
 */
package com.dormevan.spidersense.domain.eventprocessor

import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.DebugEventTracker

internal interface EventProcessorFactory {
    fun createProcessor(tracker: DebugEventTracker, onError: (SpiderSenseError) -> Unit): EventProcessor
}
