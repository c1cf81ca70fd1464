/*
 * Bundles one event with its timestamp and session, its pico additional info and a caller-supplied
 * key-value map into a single record.
 */
package com.dormevan.pico.domain.internal

import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfo

internal data class PicoInternalEvent(
    val event: PicoEvent,
    val picoBaseInfo: PicoBaseInfo,
    val picoAdditionalInfo: PicoAdditionalInfo,
    val userAdditionalInfo: Map<String, Any>,
)
