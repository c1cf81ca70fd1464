/*
 * Forwards ad SDK messages to Timber under a caller-given tag at info, debug, warn or error level.
 */
package com.brivirel.ads

import timber.log.Timber

/**
 * Logger of the ad SDK. A message with arguments is formatted first.
 */
object AppLogger {

    @JvmStatic
    fun log(tag: String, message: String, vararg args: Any?) {
        // Formats only when arguments are given, so a bare message containing a percent sign is
        // logged as is.
        Timber.tag(tag).i(if (args.isEmpty()) message else String.format(message, *args))
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Timber.tag(tag).w(message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Timber.tag(tag).e(message)
    }

    @JvmStatic
    fun d(tag: String, message: String?, throwable: Throwable?) {
        Timber.tag(tag).d(throwable, message)
    }
}
