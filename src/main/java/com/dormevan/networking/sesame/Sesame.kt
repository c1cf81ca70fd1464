/*
 * Produces an OkHttp interceptor function that stamps each request with a timestamp in seconds and
 * a hex HMAC-SHA256 signature, then passes it on. The secret is requested again for every request.
 */
package com.dormevan.networking.sesame

import com.dormevan.core.extensions.toHexString
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Signs requests: each one gets a timestamp and an HMAC-SHA256, keyed by the secret, of
 * "timestamp.METHOD.path.body".
 */
class Sesame private constructor(private val secretProvider: SecretProvider) {
    /**
     * The body is copied into a buffer so it can be signed. A request without a body signs an
     * empty string after the last dot.
     */
    fun interceptFunction(): (Interceptor.Chain) -> Response = { chain ->
        val request = chain.request()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
        val mac = Mac.getInstance(ALGORITHM).apply { init(SecretKeySpec(secretProvider.provideSecret().toByteArray(), ALGORITHM)) }
        val signature = mac.doFinal("$timestamp.${request.method}.${request.url.encodedPath}.$body".toByteArray()).toHexString()
        chain.proceed(
            request.newBuilder()
                .header(TIMESTAMP_HEADER, timestamp)
                .header(SIGNATURE_HEADER, signature.lowercase())
                .build()
        )
    }

    companion object {
        const val TIMESTAMP_HEADER = "X-Sesame-Timestamp"
        const val SIGNATURE_HEADER = "X-Sesame-Signature"
        private const val ALGORITHM = "HmacSHA256"

        /**
         * The constructor is private, so instances are created only here.
         */
        fun create(secretProvider: SecretProvider) = Sesame(secretProvider)
    }
}
