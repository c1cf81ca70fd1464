package com.brivirel.billing.client

/**
 * responseCode is null when no code was given.
 */
class LoadSkuDetailsException(message: String, val responseCode: Int?) : Exception(message)
