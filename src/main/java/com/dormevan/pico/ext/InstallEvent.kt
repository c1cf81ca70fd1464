/*
 * Creates an "Install" event whose payload is the install data converted to JSON.
 */
package com.dormevan.pico.ext

import com.dormevan.install.InstallEventData
import com.dormevan.pico.domain.entities.PicoEvent

internal fun PicoEvent.Companion.buildInstallEvent(installEventData: InstallEventData): PicoEvent =
    create(eventName = "Install", payload = installEventData.toJsonObject())
