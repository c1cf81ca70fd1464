package com.brivirel.android.billing.abstraction.init.codes

/**
 * Tells what a store's response code means.
 */
interface ResponseCodeDefiner {
    fun isOk(responseCode: Int): Boolean
}
