/*
 * Contract each logging back end implements to receive one event.
 */
package com.brivirel.myclockfree.logging

interface EventHandler {
    fun handle(event: Event)
}
