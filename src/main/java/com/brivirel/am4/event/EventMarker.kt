package com.brivirel.am4.event

/**
 * Marks an event that an action sends.
 */
interface EventMarker
