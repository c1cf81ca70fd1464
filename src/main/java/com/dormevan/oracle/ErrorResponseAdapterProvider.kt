package com.dormevan.oracle

import com.dormevan.oracle.models.ErrorResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Provides the adapter of the Oracle error bodies.
 */
internal class ErrorResponseAdapterProvider(private val moshi: Moshi) : () -> JsonAdapter<ErrorResponse> {
    override fun invoke(): JsonAdapter<ErrorResponse> = moshi.adapter(ErrorResponse::class.java)
}
