/*
 * Describes a spot. SpotEvent turns it into event data, dropping any params named name or type.
 */
package com.brivirel.am4.event

data class Spot(
    val name: String,
    val type: SpotEventType,
    val pending: Boolean = false,
    val params: Map<String, String> = emptyMap(),
)
