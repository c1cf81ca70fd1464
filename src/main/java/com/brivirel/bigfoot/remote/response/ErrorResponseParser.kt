/*
 * Turns a failed Retrofit response's error body into an ErrorResponse with Gson, returning null
 * for successful responses and for any parsing exception.
 */
package com.brivirel.bigfoot.remote.response

import com.google.gson.Gson
import retrofit2.Response

internal fun <T> Response<T>.parseErrorResponse(): ErrorResponse? {
    if (isSuccessful) return null

    return try {
        Gson().fromJson(errorBody()?.string(), ErrorResponse::class.java)
    } catch (e: Exception) {
        null
    }
}
