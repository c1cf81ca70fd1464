/*
 * Routes Sos module log messages through Timber under one shared tag, passing format arguments on
 * unchanged.
 */
package com.brivirel.sos

import timber.log.Timber

object SosLogger {

    fun logDebug(msg: String, vararg args: Any?) {
        Timber.tag("SOS").d(msg, *args)
    }

    fun logException(message: String, throwable: Throwable) {
        Timber.tag("SOS").e(throwable, message)
    }

    fun logErrorMessage(msg: String, vararg args: Any?) {
        Timber.tag("SOS").e(msg, *args)
    }

    fun logWarning(msg: String, vararg args: Any?) {
        Timber.tag("SOS").w(msg, *args)
    }
}
