/*
 * Wraps a Pico event in Event.Pico so any EventLogger can log it.
 */
package com.brivirel.myclockfree.logging.ext

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventLogger
import com.dormevan.pico.domain.entities.PicoEvent

fun EventLogger.logPicoEvent(event: PicoEvent) = log(Event.Pico(event))
