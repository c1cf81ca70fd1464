/*
 * Wraps Timber so each message gets a tag; every level uses one app tag except logHttp, which logs
 * at info under an HTTP tag.
 */
package com.brivirel.am4.util

import timber.log.Timber

internal object AppLogger {
    fun debug(msg: String, vararg args: Any?) {
        Timber.tag("AppMessages4G").d(msg, *args)
    }

    fun errorWithThrowable(msg: String, error: Throwable) {
        Timber.tag("AppMessages4G").e(error, msg)
    }

    fun error(msg: String, vararg ars: Any?) {
        Timber.tag("AppMessages4G").e(msg, *ars)
    }

    fun logHttp(msg: String) {
        Timber.tag("HttpAm4").i(msg)
    }

    fun info(msg: String, vararg ars: Any?) {
        Timber.tag("AppMessages4G").i(msg, *ars)
    }

    fun warn(message: String, vararg arg: Any?) {
        Timber.tag("AppMessages4G").w(message, *arg)
    }
}
