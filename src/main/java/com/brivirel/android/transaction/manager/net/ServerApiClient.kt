/*
 * Sends purchase data together with device data to a configured server and turns the reply into an
 * InternalVerificationResult. Both public entry points build a ServerVerificationRequestData whose
 * hash is a fresh random UUID, serialize it with a lazily built Gson, encode it with the API
 * secret, and post it as a form to either the track or the verify path. The reply is decoded and
 * parsed. Its timestamps are then shifted by the gap between the server's Date header and the
 * local clock. The reply is trusted only when it echoes the request's hash. Any exception along
 * the way ends in a default InternalVerificationResult instead of propagating.
 */
package com.brivirel.android.transaction.manager.net

import com.brivirel.android.transaction.manager.core.ManagerConfig
import com.brivirel.android.transaction.manager.model.data.InternalVerificationResult
import com.brivirel.android.transaction.manager.model.data.PurchaseData
import com.brivirel.android.transaction.manager.model.data.PurchaseHistory
import com.brivirel.android.transaction.manager.net.data.ServerBillingType
import com.brivirel.android.transaction.manager.net.data.ServerBillingTypeDeserializer
import com.brivirel.android.transaction.manager.net.data.ServerBillingTypeSerializer
import com.brivirel.android.transaction.manager.net.data.ServerInAppPurpose
import com.brivirel.android.transaction.manager.net.data.ServerInAppVerification
import com.brivirel.android.transaction.manager.net.data.ServerPurposeDeserializer
import com.brivirel.android.transaction.manager.net.data.ServerResult
import com.brivirel.android.transaction.manager.net.data.ServerSubscriptionVerification
import com.brivirel.android.transaction.manager.net.data.ServerVerificationRequestData
import com.brivirel.android.transaction.manager.net.data.user.ServerBillingUser
import com.brivirel.android.transaction.manager.net.data.user.ServerBillingUserDeserializer
import com.brivirel.android.transaction.manager.util.CustomPropertyStore
import com.brivirel.android.transaction.manager.util.PurchaseAnalytics
import com.brivirel.android.transaction.manager.util.Prefs
import com.brivirel.android.transaction.manager.util.toServerDeviceData
import com.brivirel.android.transaction.manager.util.toServerPurchase
import com.brivirel.android.transaction.manager.util.toServerPurchaseHistory
import com.brivirel.android.verification.data.Status
import com.brivirel.device.info.DeviceInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Config supplies the URL, paths, key, secret and encryption flag; prefs and customProperties are
 * only passed on to build the device data.
 */
internal class ServerApiClient(
    private val config: ManagerConfig,
    private val prefs: Prefs,
    private val customProperties: CustomPropertyStore
) {
    /**
     * Built once on first use. ServerBillingType gets both a serializer and a deserializer because
     * requests write it and replies read it.
     */
    private val gson: Gson by lazy {
        GsonBuilder().let {
            it.registerTypeAdapter(ServerBillingType::class.java, ServerBillingTypeSerializer())
            it.registerTypeAdapter(
                ServerBillingType::class.java,
                ServerBillingTypeDeserializer()
            )
            it.registerTypeAdapter(
                ServerBillingUser::class.java,
                ServerBillingUserDeserializer()
            )
            it.registerTypeAdapter(ServerInAppPurpose::class.java, ServerPurposeDeserializer())
            it.create()
        }
    }

    /**
     * Returns the builder, not a built body, so buildRequest can still append the data field. The
     * extra "debag" field is sent only when encryption is off.
     */
    private fun buildFormBody(apiKey: String, isEncryptionEnabled: Boolean) =
        FormBody
            .Builder()
            .add("api_key", apiKey)
            .apply {
                if (!isEncryptionEnabled)
                    add("debag", "1")
            }

    private fun buildRequest(data: String, path: String): Request {
        val url = joinUrl(config.serverUrl, path)
        // The logged body is the plain JSON, before encodeData runs.
        Timber.tag("TransactionManager").d("Request url: $url body: $data")
        val encodedData = encodeData(data, config.apiSecret, config.isEncryptionEnabled)
        val body = buildFormBody(config.apiKey, config.isEncryptionEnabled)
            .add("data", encodedData)
            .build()
        return Request.Builder()
            .url(url)
            .post(body)
            .build()
    }

    private fun buildVerificationRequest(
        purchasesData: List<PurchaseData>,
        history: PurchaseHistory,
        billingVersion: String
    ): ServerVerificationRequestData {
        val deviceData = DeviceInfo.toServerDeviceData(
            config,
            prefs,
            customProperties,
            billingVersion
        )
        // The UUID travels as hash, and parseResponse rejects any reply whose hash differs, tying
        // each reply to this exact request.
        val requestId = randomRequestId()
        return ServerVerificationRequestData(
            purchases = purchasesData.map { it.toServerPurchase() },
            history = history.toServerPurchaseHistory(),
            deviceData = deviceData,
            hash = requestId
        )
    }

    /**
     * Avoids a doubled or missing slash: "base/api" or "base/api/" with "verify" both give
     * "base/api/verify". A leading slash on the method is not removed.
     */
    private fun joinUrl(serverUrl: String, method: String) = if (serverUrl.endsWith("/")) {
        "$serverUrl$method"
    } else {
        "$serverUrl/$method"
    }

    /**
     * Entries with null data are kept unchanged, and a null list stays null.
     */
    private fun adjustSubscriptionsTime(
        subscriptions: List<ServerSubscriptionVerification>?,
        diff: Long
    ) = subscriptions?.map { s ->
        s.data?.let {
            s.copy(
                data = s.data.copy(
                    buyTime = it.buyTime - diff,
                    expirationTime = it.expirationTime - diff
                )
            )
        } ?: s
    }

    private fun adjustInAppsTime(inApps: List<ServerInAppVerification>?, diff: Long) =
        inApps?.map { i ->
            i.data?.let { i.copy(data = i.data.copy(buyTime = it.buyTime - diff)) } ?: i
        }

    /**
     * Rewrites server times onto the device clock. If the server Date is 10:00:05 and the local
     * clock reads 10:00:00, diff is 5000 ms, so a buyTime of 1,000,000 becomes 995,000. A missing
     * header or any parse or copy failure returns the result untouched.
     */
    private fun correctServerTime(response: Response, serverResult: ServerResult): ServerResult {
        return response.header("date")?.let {
            try {
                // HTTP-date pattern with an English locale, so day and month names parse whatever
                // the device locale is. The header has only second precision, so diff carries up
                // to a second of rounding.
                val serverTime = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                    .parse(it).time
                val diff = serverTime - System.currentTimeMillis()
                serverResult.copy(
                    data = serverResult.data.copy(
                        subscriptions = adjustSubscriptionsTime(
                            serverResult.data.subscriptions,
                            diff
                        ),
                        inapps = adjustInAppsTime(serverResult.data.inapps, diff),
                        nextCheckTime = serverResult.data.nextCheckTime?.toLong()?.minus(diff)
                    )
                )
            } catch (e: Exception) {
                serverResult
            }
        } ?: serverResult
    }

    private fun randomRequestId() = UUID.randomUUID().toString()

    /**
     * A non-success HTTP status logs the code and yields the default result; a success with a null
     * body also yields the default result.
     */
    private fun parseResponse(data: ServerVerificationRequestData, response: Response) =
        response.also {
            Timber.tag("TransactionManager").d("Response: $it")
        }.let {
            if (it.isSuccessful) {
                // use closes the body after it has been read once.
                it.body?.use { body ->
                    val bodyStr = decodeData(
                        body.string(),
                        config.apiSecret,
                        config.isEncryptionEnabled
                    )
                    Timber.tag("TransactionManager").d("Response body: $bodyStr")
                    correctServerTime(it, gson.fromJson(bodyStr, ServerResult::class.java)).let {
                        // A mismatched hash is treated as INVALID rather than as a plain failure.
                        // A nonzero error gives the default result, and only error 0 with a
                        // matching hash returns VALID with the server data.
                        if (it.hash != data.hash) {
                            PurchaseAnalytics.logWrongHash()
                            InternalVerificationResult(status = Status.INVALID)
                        } else if (it.error != 0) {
                            InternalVerificationResult()
                        } else {
                            InternalVerificationResult(
                                serverVerificationResult = it.data,
                                status = Status.VALID
                            )
                        }
                    }
                } ?: InternalVerificationResult()
            } else {
                PurchaseAnalytics.logVerifyResponseError(it.code)
                InternalVerificationResult()
            }
        }

    /**
     * Same pipeline as sendVerifyRequest; only the configured path differs.
     */
    private fun sendTrackRequest(data: ServerVerificationRequestData): InternalVerificationResult {
        val request = buildRequest(gson.toJson(data), config.serverMethods.trackMethod)
        return parseResponse(data, NetworkClient.execute(request))
    }

    private fun sendVerifyRequest(data: ServerVerificationRequestData): InternalVerificationResult {
        val request = buildRequest(gson.toJson(data), config.serverMethods.verifyMethod)
        return parseResponse(data, NetworkClient.execute(request))
    }

    /**
     * Posts to the track path. Failures in device data, serialization, the network call or parsing
     * are caught here and logged, so the caller gets the same default result as for an HTTP error.
     */
    fun sendPurchases(
        purchasesData: List<PurchaseData>,
        history: PurchaseHistory,
        billingVersion: String
    ) =
        try {
            sendTrackRequest(
                buildVerificationRequest(
                    purchasesData,
                    history,
                    billingVersion
                )
            )
        } catch (e: Exception) {
            Timber.tag("TransactionManager").d("Send purchases request failed ${e.message}")
            InternalVerificationResult()
        }

    /**
     * Posts to the verify path and handles errors the same way as sendPurchases.
     */
    fun verifyPurchases(
        purchasesInfo: List<PurchaseData>,
        history: PurchaseHistory,
        billingVersion: String
    ) =
        try {
            sendVerifyRequest(
                buildVerificationRequest(
                    purchasesInfo,
                    history,
                    billingVersion
                )
            )
        } catch (e: Exception) {
            Timber.tag("TransactionManager").d("Verification failed ${e.message}")
            InternalVerificationResult()
        }
}
