/*
 * Routes SDK logging through Timber under one fixed tag, with HTTP messages under a second tag so
 * they can be filtered apart.
 */
package com.brivirel.bigfoot.util

import timber.log.Timber

internal object BigFootLog {

    fun i(msg: String, vararg args: Any) {
        Timber.tag(TAG).i(msg, *args)
    }

    fun w(msg: String, vararg args: Any) {
        Timber.tag(TAG).w(msg, *args)
    }

    fun d(msg: String, vararg args: Any) {
        Timber.tag(TAG).d(msg, *args)
    }

    fun e(msg: String, vararg args: Any) {
        Timber.tag(TAG).e(msg, *args)
    }

    /**
     * Timber takes the throwable first, so its stack trace is logged along with the message.
     */
    fun logError(msg: String, throwable: Throwable) {
        Timber.tag(TAG).e(throwable, msg)
    }

    fun logHttp(msg: String) {
        Timber.tag(TAG_HTTP).i(msg)
    }

    private const val TAG = "BigFoot"
    private const val TAG_HTTP = "BFHttp"
}
