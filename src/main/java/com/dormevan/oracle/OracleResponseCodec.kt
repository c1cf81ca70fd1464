package com.dormevan.oracle

import com.dormevan.core.functional.tap
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonCodec

/**
 * Decodes an [OracleResponse] and keeps its JSON text as [OracleResponse.rawBody], as the setup
 * cache migration does.
 */
internal class OracleResponseCodec(private val codec: JsonCodec<OracleResponse>) : JsonCodec<OracleResponse> by codec {
    override fun fromJsonString(jsonString: String) = codec.fromJsonString(jsonString).tap { it.rawBody = jsonString }
}
