/*
 * Asks the server to delete the secret user by sending a DELETE to "v2/secret/users" with no body.
 * It returns either a NetworkError carrying a decoded ErrorResponse or the decoded OracleResponse.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.dormevan.oracle.secretmenu.requests

import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.ErrorResponseAdapterProvider
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.MoshiJsonCodec
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter

suspend fun OracleClient.deleteSecretUser(): Either<NetworkError<ErrorResponse>, OracleResponse> {
    // With no body, the request is typed as OracleRequest<Any>, matching the Any codec passed for
    // the body.
    val request: OracleRequest<Any> =
        OracleRequest<Any>("v2/secret/users", OracleHttpRequestMethod.DELETE)

    // Every codec receives its adapter through lazy, so each Moshi adapter is created only when
    // its lazy value is first read.
    return send(
        request = request,
        requestBodyJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy { moshi.adapter<Any>() }) },
        responseJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() }) },
        errorJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy(ErrorResponseAdapterProvider(moshi))) }
    )
}
