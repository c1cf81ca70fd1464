/*
 * Single-method logging entry point that a lambda can implement directly.
 */
package com.brivirel.myclockfree.logging

fun interface EventLogger {
    fun log(event: Event)
}
