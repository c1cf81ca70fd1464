/*
 * Sends typed requests to the Oracle backend over OkHttp and returns the outcome as an Either. The
 * implementation built by create adds identifying headers and encodes the body with the given
 * codec. It waits for the enqueued call in a cancellable coroutine. A 2xx body is then decoded
 * with the response codec, and any other status with the error codec. Thrown failures are mapped
 * by NetworkError.fromThrowable, and every error result is logged before it is returned.
 */
package com.dormevan.oracle

import android.content.Context
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.suspendEither
import com.dormevan.core.functional.valueOrNull
import com.dormevan.install.InstallRepository
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.serialization.json.JsonCodec
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import com.dormevan.spidersense.logger.DebugEvent.DebugEventLevel
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client of the Oracle backend: sends an [OracleRequest] to [OracleConfig.baseUrl] and decodes
 * the answer, or the error body of a failed call.
 */
interface OracleClient {
    /**
     * The error side carries the reason the call failed and the success side the decoded answer.
     * The body codec is used only when the request has a body.
     */
    suspend fun <BodyT, ResponseT> send(
        request: OracleRequest<BodyT>,
        requestBodyJsonCodec: JsonCodec<BodyT>,
        responseJsonCodec: JsonCodec<ResponseT>,
        errorJsonCodec: JsonCodec<ErrorResponse>,
    ): Either<NetworkError<ErrorResponse>, ResponseT>

    /**
     * These values are read on each send, so a changed value applies to the next call.
     */
    interface OracleConfig {
        val isEnabled: Boolean
        val apiKey: String
        val appName: String
        val baseUrl: String
        val environment: Environment
        // When set, this is sent as X-User-Id in place of the Concierge backup persistent id.
        val customId: String?
    }

    /**
     * Sent lowercased in X-Environment, for example "staging".
     */
    enum class Environment { PRODUCTION, STAGING }

    companion object {
        /**
         * Every request carries the api key, the app name and version, the environment, the user
         * id (the custom id, else Concierge's backup persistent id) and whether the user installed
         * the app before the current monetization.
         */
        fun create(
            config: OracleConfig,
            context: Context,
            okHttpClient: OkHttpClient,
            concierge: Concierge,
            spiderSense: SpiderSense,
            installRepository: InstallRepository,
        ): OracleClient = object : OracleClient {
            override suspend fun <BodyT, ResponseT> send(
                request: OracleRequest<BodyT>,
                requestBodyJsonCodec: JsonCodec<BodyT>,
                responseJsonCodec: JsonCodec<ResponseT>,
                errorJsonCodec: JsonCodec<ErrorResponse>,
            ): Either<NetworkError<ErrorResponse>, ResponseT> {
                // A disabled client makes no call and returns IllegalState. It returns before the
                // logging step, so nothing is logged.
                if (!config.isEnabled) {
                    return Either.Error(NetworkError.IllegalState(IllegalStateException("Oracle is disabled")))
                }
                // When neither id exists, no X-User-Id header is sent.
                val userId = config.customId ?: concierge
                    .getInternalId(Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID).valueOrNull()?.value
                val result = suspendEither {
                    // Trailing slashes are trimmed from the base URL, so a base ending in one or
                    // more slashes and the endpoint "v2/users/setup" are joined by exactly one
                    // slash. addQueryParameter encodes each name and value.
                    val url = (config.baseUrl.trimEnd('/') + "/" + request.endpoint).toHttpUrl().newBuilder().apply {
                        request.queryParameters.forEach { (name, value) -> addQueryParameter(name, value) }
                    }.build()
                    // An encoding failure is thrown so the surrounding block turns it into an
                    // error. IllegalStateException is neither an IOException nor a Moshi
                    // exception, so fromThrowable maps it to Unknown.
                    val body = request.body?.let {
                        (requestBodyJsonCodec.toJsonString(it) as? Either.Success)?.value
                            ?: throw IllegalStateException("Request body could not be encoded")
                    }?.toRequestBody("application/json".toMediaType())
                    // OkHttp needs a body for POST and PUT, so those get an empty one when the
                    // request has none. Other methods without a body pass null. The request's own
                    // headers are applied last, and because header() replaces, they override
                    // defaults with the same name.
                    val httpRequest = Request.Builder().url(url)
                        .method(request.method.name, body ?: if (request.method.name in setOf("POST", "PUT")) ByteArray(0).toRequestBody() else null)
                        .header("X-Api-Key", config.apiKey)
                        .header("X-App-Name", config.appName)
                        .header("X-App-Version", AndroidInfo.getVersionName(context).orEmpty())
                        .header("X-Environment", config.environment.name.lowercase())
                        .header("X-Old-User", installRepository.getInstallInfo().isOldUser.toString())
                        .apply { userId?.let { header("X-User-Id", it) } }
                        .apply { request.headers.forEach { (name, value) -> header(name, value) } }
                        .build()
                    val call = okHttpClient.newCall(httpRequest)
                    // The OkHttp callback is turned into a suspension. Cancelling the coroutine
                    // cancels the call.
                    suspendCancellableCoroutine<Pair<Int, String>> { cont ->
                        cont.invokeOnCancellation { call.cancel() }
                        call.enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                // fromThrowable maps a timeout or refused connection to Connection
                                // and any other IOException to Network.
                                cont.resumeWithException(e)
                            }

                            override fun onResponse(call: Call, response: Response) {
                                // The body is read in full and the response is closed. A null body
                                // becomes "". A failure while reading resumes the coroutine with
                                // that exception.
                                cont.resumeWith(runCatching { response.use { it.code to it.body?.string().orEmpty() } })
                            }
                        })
                    }
                }
                val answer = when (result) {
                    is Either.Error -> Either.Error(NetworkError.fromThrowable(result.error))
                    is Either.Success -> {
                        val (code, text) = result.value
                        // Only status codes 200 to 299 count as success. Every other code takes
                        // the error branch.
                        if (code in 200..299) {
                            // A body that cannot be decoded becomes IllegalState, even though the
                            // HTTP call succeeded.
                            when (val decoded = responseJsonCodec.fromJsonString(text)) {
                                is Either.Success -> decoded
                                is Either.Error -> Either.Error(NetworkError.IllegalState(decoded.error))
                            }
                        } else {
                            // The error body is optional. If it cannot be decoded, Backend carries
                            // the code with a null body. A decoded body gets the status written
                            // into httpCode, so a 404 answer sets httpCode to 404.
                            val error = errorJsonCodec.fromJsonString(text).valueOrNull()?.also { it.httpCode = code }
                            Either.Error(NetworkError.Backend(code, error))
                        }
                    }
                }
                if (answer is Either.Error) {
                    // Logged at warning level under oracle/request_failed, with the error text and
                    // the endpoint.
                    log(spiderSense, listOf("oracle", "request_failed"), DebugEventLevel.WARNING, answer.error.toString(), request.endpoint)
                }
                return answer
            }
        }
    }
}
