package com.brivirel.billing.client

/**
 * errorCode is null when no code was given.
 */
class LoadSkuDetailsException(message: String, val errorCode: Int?) : Exception(message)
