/*
 * The opt-in covers the reified moshi.adapter<T>() extension used below. Three endpoint wrappers
 * share the private call helper, which builds a Moshi codec for the request body from the body's
 * type, takes the response codec from the caller, uses an ErrorResponse codec for failures, and
 * sends through OracleClient.send. Experiments are fetched with GET and an "all" query flag. The
 * setup and segment calls decode an OracleResponse through OracleResponseCodec. Every result is an
 * Either of NetworkError<ErrorResponse> or the decoded value.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.dormevan.experiments.network

import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.ErrorResponseAdapterProvider
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleResponseCodec
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonCodec
import com.dormevan.serialization.json.MoshiJsonCodec
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter

/**
 * A getter, so every access reads MoshiProvider.moshi again instead of keeping its own copy.
 */
private val moshi get() = MoshiProvider.moshi

/**
 * Inline with reified B so the request body adapter matches the body's static type; GET requests
 * pass Any. The adapters are wrapped in lazy, so each is built on first use.
 */
private suspend inline fun <reified B, R> OracleClient.call(
    request: OracleRequest<B>,
    responseJsonCodec: JsonCodec<R>,
): Either<NetworkError<ErrorResponse>, R> = send(
    request = request,
    requestBodyJsonCodec = MoshiJsonCodec(lazy { moshi.adapter<B>() }),
    responseJsonCodec = responseJsonCodec,
    errorJsonCodec = MoshiJsonCodec(lazy(ErrorResponseAdapterProvider(moshi))),
)

/**
 * The experiments of the app (GET v2/experiments); all of them, drafts and completed included,
 * with all=true.
 */
internal object ExperimentsNetwork {
    // Sends all=false.
    suspend fun fetchExperiments(oracleService: OracleClient) = fetch(oracleService, all = false)

    suspend fun fetchAllExperiments(oracleService: OracleClient) = fetch(oracleService, all = true)

    // all.toString() gives the query value "true" or "false".
    private suspend fun fetch(oracleService: OracleClient, all: Boolean): Either<NetworkError<ErrorResponse>, List<OracleExperiment>> =
        oracleService.call(
            OracleRequest<Any>("v2/experiments", OracleHttpRequestMethod.GET, queryParameters = mapOf("all" to all.toString())),
            MoshiJsonCodec(lazy { moshi.adapter<List<OracleExperiment>>() }),
        )
}

/**
 * The user's Oracle response (GET v2/users/setup).
 */
internal object OracleResponseNetwork {
    /**
     * A GET with no body.
     */
    suspend fun fetchOracleResponse(oracleService: OracleClient): Either<NetworkError<ErrorResponse>, OracleResponse> =
        oracleService.call(
            OracleRequest<Any>("v2/users/setup", OracleHttpRequestMethod.GET),
            OracleResponseCodec(MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })),
        )
}

/**
 * Reports the segment of each experiment (POST v2/users/segments {"segments": {name: index}}).
 */
internal object SegmentsNetwork {
    /**
     * The segments map is nested under a "segments" key, so {"onboarding": 1} is sent as
     * {"segments": {"onboarding": 1}}.
     */
    suspend fun reportSegments(oracleService: OracleClient, segments: Map<String, Int>): Either<NetworkError<ErrorResponse>, OracleResponse> =
        oracleService.call(
            OracleRequest("v2/users/segments", OracleHttpRequestMethod.POST, body = mapOf("segments" to segments)),
            OracleResponseCodec(MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })),
        )
}
