package com.brivirel.android.event.manual

/**
 * Marks an event that the app logs by hand; the loggers pass it on to every consumer.
 */
interface ManualEvent
