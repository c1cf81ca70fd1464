/*
 * Holds three boolean flags and notifies any registered java.util.Observable observers when a
 * setter actually changes one, since assigning the current value returns early. resume() clears
 * paused and then notifies again, so a paused state produces two notifications and an unpaused one
 * produces one.
 */
package com.brivirel.ads.advertiser.interhelper

import java.util.Observable

class AppState : Observable() {
    var premium = false
        set(value) {
            if (field == value) return

            field = value

            setChanged()
            notifyObservers()
        }

    var paused = false
        set(value) {
            if (field == value) return

            field = value

            setChanged()
            notifyObservers()
        }

    var activeUserSession = false
        set(value) {
            if (field == value) return

            field = value

            setChanged()
            notifyObservers()
        }

    fun resume() {
        paused = false
        setChanged()
        notifyObservers()
    }

    override fun toString(): String {
        return "State(premium=$premium, paused=$paused, activeUserSession=$activeUserSession)"
    }
}
