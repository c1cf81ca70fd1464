/*
 * Logs consent errors through Timber, always under the tag "Consent".
 */
package com.brivirel.consent

import timber.log.Timber

private const val TAG = "Consent"

object ConsentLog {

    fun logError(msg: String, vararg args: Any?) {
        Timber.tag(TAG).e(msg, *args)
    }
}
