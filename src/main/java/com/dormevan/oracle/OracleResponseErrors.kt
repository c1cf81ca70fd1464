package com.dormevan.oracle

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.tryEither
import com.dormevan.oracle.models.OracleResponse
import org.json.JSONObject

/**
 * Reads parts of an [OracleResponse] from the JSON it was received as.
 */
internal object OracleResponseErrors {
    /**
     * The "settings" object of the received JSON, as text: null when the response keeps no JSON,
     * an error when that JSON cannot be read.
     */
    fun settingsJsonResult(response: OracleResponse): Either<Throwable, String>? =
        response.rawBody?.let { raw -> tryEither { JSONObject(raw).getJSONObject("settings").toString() } }
}
