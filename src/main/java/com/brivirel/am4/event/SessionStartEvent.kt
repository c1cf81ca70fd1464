/*
 * A custom event named Session Start whose pending flag is overridden to true.
 */
package com.brivirel.am4.event

internal class SessionStartEvent : CustomEvent("Session Start") {
    override val pending = true
}
