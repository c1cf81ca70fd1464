/*
 * Removes a download from RxFetch by id and blocks until the removal emits, logging any failure
 * instead of throwing it.
 */
package com.brivirel.android.web.utils

import com.tonyodev.fetch2rx.RxFetch
import timber.log.Timber

internal fun RxFetch.cancelDownload(id: Int) {
    try {
        remove(id)
            .observable
            .blockingFirst()
    } catch (e: Throwable) {
        Timber.tag("WebStorage").e(e)
    }
}
