/*
 * A custom event named TMReady, flagged pending like the session start event.
 */
package com.brivirel.am4.event

internal class TmReadyEvent : CustomEvent("TMReady") {
    override val pending = true
}
