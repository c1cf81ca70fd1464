package com.brivirel.billing.client

import timber.log.Timber

/**
 * Logging util class
 */
object BillingLogger {

    /**
     * Prints message to logger in debug mode
     */
    fun logDebug(msg: String, vararg args: Any?) {
        // All three methods log under the "BillingClient" tag.
        Timber.tag("BillingClient").d(msg, *args)
    }

    /**
     * Serializes throwable object to logger
     *
     * @param message description
     * @param t       throwable object
     */
    fun logException(message: String, t: Throwable) {
        Timber.tag("BillingClient").e(t, message)
    }

    /**
     * Prints message to logger in error mode
     */
    fun logError(msg: String, vararg args: Any?) {
        Timber.tag("BillingClient").e(msg, *args)
    }
}
