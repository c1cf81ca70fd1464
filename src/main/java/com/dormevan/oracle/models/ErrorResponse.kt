package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * [ErrorResponse] indicates the format of an error message.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "error")
    val error: Boolean = false,
    @Json(name = "message")
    val message: String?,
    @Json(name = "error_code")
    val errorCode: Int?
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var httpCode: Int? = null
}
