package com.brivirel.am4.event

/**
 * Marks an event that a web page sends.
 */
interface TrackableEvent
