/*
 * Connection states whose name, "appeared" or "disappeared", becomes the event name.
 */
package com.brivirel.bigfoot.model.events

sealed class ConnectionState(val name: String) {
    class AppearedState : ConnectionState("appeared")
    class DisappearedState : ConnectionState("disappeared")
}
