/*
 * Keeps the latest setup response in a DataStore and refreshes it from the backend. fetch calls
 * the setup endpoint up to maxRetries times, with each try bounded by the timeout. A successful
 * answer is written to the store before it is returned. Readers observe the store's flow, so a
 * saved response reaches them through getResponse.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.dormevan.oracle.impl

import androidx.datastore.core.DataStore
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.tap
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.oracle.ErrorResponseAdapterProvider
import com.dormevan.oracle.OracleResponseCodec
import com.dormevan.serialization.json.MoshiJsonCodec
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Keeps the latest [OracleResponse] in [dataStore] and refreshes it from the setup endpoint.
 */
internal class OracleResponseStoreImpl(
    private val dataStore: DataStore<OracleResponse?>,
    private val spiderSense: SpiderSense,
    private val oracleClient: OracleClient,
) : OracleResponseStore {
    override fun getResponse(): Flow<OracleResponse?> = dataStore.data

    override suspend fun saveResponse(oracleResponse: OracleResponse) {
        dataStore.updateData { oracleResponse }
    }

    override suspend fun fetch(maxRetries: Int, timeout: Duration): Either<NetworkError<ErrorResponse>, OracleResponse> {
        var result: Either<NetworkError<ErrorResponse>, OracleResponse> =
            Either.Error(NetworkError.IllegalState(IllegalArgumentException("No try")))
        // With maxRetries of zero or less, no request is made and the initial "No try"
        // IllegalState is returned. A try that exceeds the timeout becomes a Connection error.
        // Tries follow each other with no delay.
        repeat(maxRetries) { attempt ->
            result = withTimeoutOrNull(timeout) { fetchOnce() }
                ?: Either.Error(NetworkError.Connection(IllegalStateException("No answer within $timeout")))
            // Stops at the first success; otherwise the last try's error is returned. For example,
            // maxRetries 3 with two timeouts and then a success makes three calls and returns the
            // third answer.
            if (result is Either.Success) {
                return result
            }
            log(spiderSense, listOf("oracle", "fetch_failed"), message = "Try ${attempt + 1}: $result")
        }
        return result
    }

    /**
     * A GET with no body. The response codec also keeps the raw JSON, and tap saves only a
     * successful answer.
     */
    private suspend fun fetchOnce() = MoshiProvider.moshi.let { moshi ->
        oracleClient.send(
            request = OracleRequest<Any>(SETUP_ENDPOINT, OracleHttpRequestMethod.GET),
            requestBodyJsonCodec = MoshiJsonCodec(lazy { moshi.adapter<Any>() }),
            responseJsonCodec = OracleResponseCodec(MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })),
            errorJsonCodec = MoshiJsonCodec(lazy(ErrorResponseAdapterProvider(moshi))),
        )
    }.tap { saveResponse(it) }

    private companion object {
        const val SETUP_ENDPOINT = "v2/users/setup"
    }
}
