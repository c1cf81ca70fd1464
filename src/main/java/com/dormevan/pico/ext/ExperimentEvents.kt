/*
 * Creates an "ExperimentSegmentReceived" event whose payload is an empty JSON object.
 */
package com.dormevan.pico.ext

import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.domain.entities.PicoEvent

internal fun PicoEvent.Companion.buildExperimentSegmentReceivedEvent() =
    create(eventName = "ExperimentSegmentReceived", payload = JsonObject())
