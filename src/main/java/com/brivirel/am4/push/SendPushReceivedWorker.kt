/*
 * Sends a delivery report for one push message as a background WorkManager job. doWork reads the
 * campaign id, variant, receipt date and report URL that PushHelper.scheduleReport wrote into the
 * input data. It then builds a JSON array holding one object that also carries the device idfv and
 * whether notifications are enabled, and POSTs it. The OkHttpClient is created lazily on first
 * use, once per worker instance. A missing date or campaign id ends the job with failure, while
 * network or HTTP errors ask WorkManager to retry until the attempt limit is reached.
 */
package com.brivirel.am4.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brivirel.am4.core.remote.ResponseException
import com.brivirel.am4.core.remote.addNetworkInterceptors
import com.brivirel.am4.core.remote.createLoggingInterceptor
import com.brivirel.am4.core.remote.createHttpClient
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.AppContext
import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import com.brivirel.device.info.DeviceIdentifiers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class SendPushReceivedWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Created on the first request; connections time out after 10 s and reads after 11 s.
     */
    private val httpClient: OkHttpClient by lazy {
        createHttpClient { builder: OkHttpClient.Builder ->
            builder.addNetworkInterceptors(
                createLoggingInterceptor(),
                UserAgentInterceptor(AppContext.requireApplication()),
            )
            builder.connectionSpecs(ConnectionSpecProvider.connectionSpecs)
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
            builder.readTimeout(11000, TimeUnit.MILLISECONDS)
        }
    }
    override suspend fun doWork(): Result {
        AppLogger.debug("Sending push received report. Attempt = $runAttemptCount")
        val date = inputData.getString(dateKey)
        val campaignId = inputData.getString(campaignIdKey)
        val variant = inputData.getString(variantKey)
        val reportUrl = inputData.getString(reportUrlKey)
        // Date and campaign id are required; variant and report URL are optional.
        return if (date == null || campaignId == null) {
            AppLogger.debug("Failed to send push received. No required info provided.")
            Result.failure()
        } else {
            // The report is sent as a JSON array holding a single object
            val gson = JsonArray()
            val bootstrap = JsonObject()
            bootstrap.addProperty("idfv", DeviceIdentifiers.getIdfv())
            // Field names reuse the input-data keys, giving for example
            // [{"idfv":…,"campaign_id":"42","variant":"B","date":…,"permission_notifications":"granted"}].
            bootstrap.addProperty(campaignIdKey, inputData.getString(campaignIdKey))
            if (variant != null) {
                bootstrap.addProperty(variantKey, variant)
            }
            bootstrap.addProperty(dateKey, inputData.getString(dateKey))
            // Evaluated at send time, so it reflects the permission state when the report goes
            // out, not when the push arrived.
            val notificationPermissionState = notificationPermissionState
            bootstrap.addProperty(permissionNotificationsKey, notificationPermissionState)
            gson.add(bootstrap)
            val content = gson.toString()
            val request =
                Request.Builder()
                    .url(reportUrl ?: "https://reports.example/api/push/delivered")
                    .post(
                        content.toRequestBody(
                            "application/json; charset=utf-8"
                                .toMediaTypeOrNull(),
                        ),
                    )
                    .build()
            try {
                // use closes the response; the body text is read only so that a non-success status
                // throws, and is then discarded.
                httpClient.newCall(request).execute().use { response ->
                    readResponseBody(response)
                }
                AppLogger.debug("Push received report has been sent: date - $date, campaign - $campaignId")
                Result.success()
            } catch (e: Exception) {
                // runAttemptCount starts at 0, so counts 0 through 7 return retry and the run with
                // count 8 fails, giving nine tries in all.
                val needRetry = runAttemptCount < 8
                AppLogger.debug("Failed to send push received. Need retry - $needRetry. Error: ${e.message}")
                if (needRetry) Result.retry() else Result.failure()
            }
        }
    }

    private fun readResponseBody(response: Response): String {
        // Non-2xx codes become a ResponseException, which doWork's catch turns into retry or
        // failure.
        if (!response.isSuccessful) {
            throw ResponseException(response.code, response.message)
        }
        return response.body!!.string()
    }

    /**
     * Recomputed on every read from the current notification settings.
     */
    private val notificationPermissionState: String
        get() =
            if (NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
                grantedValue
            } else {
                deniedValue
            }

    companion object {
        /**
         * These names also serve as JSON field names in the report body.
         */
        val campaignIdKey = "campaign_id"
        val dateKey = "date"
        val variantKey = "variant"
        val reportUrlKey = "report_url"
        private const val permissionNotificationsKey = "permission_notifications"
        private const val grantedValue = "granted"
        private const val deniedValue = "denied"
    }
}
