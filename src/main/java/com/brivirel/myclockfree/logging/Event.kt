package com.brivirel.myclockfree.logging

import com.dormevan.pico.domain.entities.PicoEvent

/**
 * What the app logs through its [EventLogger]; each handler sends the kinds it knows.
 */
interface Event {
    class Pico(val picoEvent: PicoEvent) : Event

    class ErrorEvent(val throwable: Throwable) : Event

    class BillingConnectionFailed(val throwable: Throwable) : Event

    class PurchaseHistoryFailed(val throwable: Throwable) : Event

    class SettingsDownloadFailed(val error: Any) : Event
}
