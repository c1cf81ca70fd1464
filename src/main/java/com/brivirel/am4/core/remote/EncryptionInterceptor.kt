/*
 * Wraps each outgoing HTTP call in encryption when a provider function says so; otherwise it adds
 * a debug header and sends the request unchanged. Both providers are read on every call, so a
 * change to the flag or the key applies from the next request on. On the encrypted path, the
 * request body is read as UTF-8, encrypted with AesCrypto and Base64-encoded. The response body is
 * then un-gzipped if needed, Base64-decoded and decrypted with the same key. Failures in either
 * direction are logged and rethrown as IOException, so the call fails instead of passing on raw
 * bytes.
 */
package com.brivirel.am4.core.remote

import android.util.Base64
import com.brivirel.am4.util.AesCrypto
import com.brivirel.am4.util.AppLogger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import okio.Buffer
import okio.buffer
import okio.gzip

internal class EncryptionInterceptor(
    private val encryptionEnabledProvider: () -> Boolean,
    private val secretKeyProvider: () -> String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Both providers are queried per request, and the key is fetched even when encryption is
        // off, in which case it goes unused.
        val encryptionEnabled = encryptionEnabledProvider.invoke()
        val secretKey = secretKeyProvider.invoke()

        val requestBuilder = request.newBuilder()

        if (encryptionEnabled) {
            // This returns early, so the debug header below is never added to an encrypted
            // request.
            return proceedEncrypted(secretKey, chain, request)
        } else {
            requestBuilder.addHeader("X-DEBAG", "1")
        }

        val builtRequest = requestBuilder.build()

        return chain.proceed(builtRequest)
    }

    private fun proceedEncrypted(
        encryptionKey: String,
        chain: Interceptor.Chain,
        request: Request
    ): Response = chain
        .proceed(encryptRequest(encryptionKey, request))
        .let { decryptResponse(encryptionKey, it) }

    private fun encryptRequest(encryptionKey: String, original: Request): Request {
        AppLogger.debug("Request encryption started for ${original.url}")
        // A request without a body, such as a GET, goes out unencrypted, yet proceedEncrypted
        // still decrypts its response.
        val body = original.body ?: return original

        val buffer = Buffer()
        body.writeTo(buffer)
        val content = buffer.readUtf8()

        val encryptedBytes = try {
            AesCrypto.encrypt(content, encryptionKey)
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Unable to encrypt request for ${original.url}", e)
            throw IOException("Unable to encrypt request for ${original.url}", e)
        }
        // Base64.DEFAULT wraps the output with line breaks. The new body keeps the original media
        // type even though it now carries Base64 text.
        val bodyPayload = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        val encryptedBody = bodyPayload.toRequestBody(body.contentType())

        // Content-Type and Content-Length are set again so that they describe the encrypted body,
        // not the plaintext one.
        val encryptedRequest = original.newBuilder()
            .header("Content-Type", encryptedBody.contentType().toString())
            .header("Content-Length", encryptedBody.contentLength().toString())
            .method(original.method, encryptedBody)
            .build()
        AppLogger.debug("Request encryption finished for ${original.url}")
        return encryptedRequest
    }

    private fun decryptResponse(decryptionKey: String, response: Response): Response {
        AppLogger.debug("Response decryption started for ${response.request.url}")
        val encoding = response.headers["Content-Encoding"]
        val responseBody = response.body ?: return response

        // A gzip body is inflated before Base64 decoding. The Content-Encoding header is removed
        // below because the rebuilt body is not compressed.
        val bodyPayload = if (encoding == "gzip") {
            responseBody.source().gzip().buffer().readUtf8()
        } else {
            responseBody.source().readUtf8()
        }
        val decryptedBodyPayload = try {
            val encryptedData = Base64.decode(bodyPayload, Base64.DEFAULT)
            AesCrypto.decrypt(encryptedData, decryptionKey)
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("Unable to decrypt response for ${response.request.url}", e)
            // The response is closed here, releasing its connection, because the caller only gets
            // the exception and never this response.
            response.close()
            throw IOException("Unable to decrypt response for ${response.request.url}", e)
        }

        // The decrypted payload keeps the media type that the server declared.
        val body = decryptedBodyPayload.toResponseBody(responseBody.contentType())
        val decryptedResponse = response.newBuilder()
            .body(body)
            .removeHeader("Content-Encoding")
            .build()
        AppLogger.debug("Response decryption finished for ${response.request.url}")
        return decryptedResponse
    }
}
