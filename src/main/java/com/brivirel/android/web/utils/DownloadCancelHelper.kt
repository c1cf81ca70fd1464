package com.brivirel.android.web.utils

import com.tonyodev.fetch2rx.b
import timber.log.Timber

/**
 * Failures are logged under the WebStorage tag and never reach the caller.
 */
internal fun cancelDownload(fetch: b, id: Int) {
    try {
        fetch.a(id)
            .a()
            .b()
    } catch (e: Throwable) {
        Timber.tag("WebStorage").e(e)
    }
}
