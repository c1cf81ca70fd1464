/*
 * A custom event named Session End, which keeps the default non-pending flag.
 */
package com.brivirel.am4.event

internal class SessionEndEvent : CustomEvent("Session End")
