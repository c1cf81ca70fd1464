/*
 * Closed set of marketing event sources; PushSource reports the name push.
 */
package com.brivirel.bigfoot.model.events.marketing

sealed class EventSource(val name: String) {

    object PushSource : EventSource("push")
}
