/*
 * Forwards only error events to Crashlytics as recorded exceptions and ignores every other event
 * type.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsEventLogger() : EventHandler {
    override fun handle(event: Event) {
        when (event) {
            is Event.ErrorEvent -> {
                val throwable = event.throwable
                // The Crashlytics instance is looked up on each error rather than held in a field.
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }
    }
}
