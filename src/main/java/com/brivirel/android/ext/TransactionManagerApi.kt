/*
 * Module-internal hook that receives the attributed ldTrackId.
 */
package com.brivirel.android.ext

internal interface TransactionManagerApi {
    fun setLdTrackId(ldTrackId: String)
}
