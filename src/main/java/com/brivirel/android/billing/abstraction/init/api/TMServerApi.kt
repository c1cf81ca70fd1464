package com.brivirel.android.billing.abstraction.init.api

/**
 * Paths of the verification server's methods for one store, relative to the server url.
 */
interface TMServerApi {
    val trackMethod: String
    val verifyMethod: String
}
