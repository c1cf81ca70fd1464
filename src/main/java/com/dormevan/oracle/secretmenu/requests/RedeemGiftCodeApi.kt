/*
 * Redeems a gift code by POSTing a body of the form {"code": ...} to "v2/users/gift_code/redeem"
 * through the client's send. It returns either a NetworkError carrying a decoded ErrorResponse or
 * the decoded OracleResponse.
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

suspend fun OracleClient.redeemGiftCode(giftCode: String): Either<NetworkError<ErrorResponse>, OracleResponse> {
    // The code is sent as given; no trimming or checks happen before the request is built.
    val giftCodeRedemptionRequest = GiftCodeRedemptionRequest(code = giftCode)

    val request: OracleRequest<GiftCodeRedemptionRequest> =
        OracleRequest(
            "v2/users/gift_code/redeem",
            OracleHttpRequestMethod.POST,
            body = giftCodeRedemptionRequest
        )

    // The body codec uses the GiftCodeRedemptionRequest adapter, which writes the code as the
    // single "code" field. The response and error codecs match those of deleteSecretUser.
    return send(
        request = request,
        requestBodyJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy { moshi.adapter<GiftCodeRedemptionRequest>() }) },
        responseJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() }) },
        errorJsonCodec = MoshiProvider.moshi.let { moshi -> MoshiJsonCodec(lazy(ErrorResponseAdapterProvider(moshi))) }
    )
}
