/*
 * Carries an optional setup error message as an event; two instances are equal when their messages
 * are equal, and a null message hashes to zero.
 */
package com.brivirel.myclockfree.logging

class AppSetupFailed : Event {

    var appSetupError: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppSetupFailed) return false
        if (appSetupError != other.appSetupError) return false

        return true
    }

    override fun hashCode(): Int {
        return appSetupError?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Failed(appSetupError=$appSetupError)"
    }
}
