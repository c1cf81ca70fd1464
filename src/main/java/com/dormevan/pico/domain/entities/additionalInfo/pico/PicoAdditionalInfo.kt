/*
 * Holds the values gathered for one event, grouped by topic. When a source fails or returns
 * nothing, the Install and Monetization fields are null and the Experiment and UserIds maps lack
 * that source's entries.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

/**
 * What Pico itself knows of the app, device, install, monetization, experiments and ids, sent
 * with every event.
 */
internal data class PicoAdditionalInfo(
    val app: App,
    val device: Device,
    val install: Install,
    val monetization: Monetization,
    val experiment: Experiment,
    val ids: UserIds,
) {
    data class App(val name: String, val version: String, val build: Long)

    data class Device(
        val manufacturer: String,
        val model: String,
        val osVersion: String,
        val language: String,
        val country: String,
        val locale: String,
        val timeZoneName: String,
        val timeZoneOffsetSeconds: Int,
        val isDaylightSaving: Boolean,
    )

    /**
     * firstInstallTimestamp is in seconds and may be fractional, because the provider divides
     * epoch milliseconds by 1000.0.
     */
    data class Install(val firstInstallTimestamp: Double?, val isOldUser: Boolean?)

    data class Monetization(val isFreeUser: Boolean?, val isBaselineUser: Boolean?)

    data class Experiment(val segments: Map<String, Int>)

    data class UserIds(val ids: Map<String, String>)
}
