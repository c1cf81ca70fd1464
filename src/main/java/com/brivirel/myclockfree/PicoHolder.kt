package com.brivirel.myclockfree

import com.dormevan.pico.Pico

/**
 * Holds Pico for the app; Pico is created on first access.
 */
class PicoHolder(private val lazyPico: Lazy<Pico>) {
    val pico: Pico get() = lazyPico.value
}
