/*
 * Once per install, connects to the install referrer service and tracks the referrer, with its
 * click and install-begin times, through Pico. A done flag is saved only after that track call.
 * The attempt is logged as a SpiderSense failable operation: started before connecting, then ended
 * as success or as failure with the response code. Until the flag is set, every start call tries
 * again.
 */
package com.dormevan.theirs

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.Pico
import com.dormevan.pico.ext.track
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.logger.DebugEvent

/**
 * Reads the Play install referrer once per install and tracks it as the Pico user action
 * "install_referrer".
 */
internal class InstallReferrerSetup private constructor(
    private val context: Context,
    private val pico: () -> Pico,
    private val spiderSense: () -> SpiderSense,
) {
    private val preferences = context.getSharedPreferences("install_referrer", Context.MODE_PRIVATE)
    /**
     * The same event (same categories) starts and ends the operation, so the success or failure
     * log can carry its duration.
     */
    private val event = DebugEvent(listOf("install_referrer"))

    fun start() {
        if (preferences.getBoolean(KEY_DONE, false)) return
        val client = InstallReferrerClient.newBuilder(context).build()
        // Recorded before connecting so that the end log measures the whole attempt, connection
        // included.
        spiderSense().failableOperations.start(event)
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // Any other response code logs a failure and leaves the done flag unset, so the
                // next start call retries.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    val details = client.installReferrer
                    pico().track(
                        "install_referrer",
                        JsonObject()
                            .putString("referrer", details.installReferrer.orEmpty())
                            .putNumber("click_timestamp", details.referrerClickTimestampSeconds)
                            .putNumber("install_begin_timestamp", details.installBeginTimestampSeconds),
                    )
                    // The flag is set only after tracking, so an exception from track leaves it
                    // unset.
                    preferences.edit().putBoolean(KEY_DONE, true).apply()
                    spiderSense().failableOperations.success(event)
                } else {
                    // The copy keeps the categories, so the duration is still matched; the only
                    // extra info is response_code.
                    spiderSense().failableOperations.failure(event.copy(info = JsonObject().putNumber("response_code", responseCode)))
                }
                // The connection is closed after either outcome.
                client.endConnection()
            }

            // A disconnect is ignored; no reconnect is made here.
            override fun onInstallReferrerServiceDisconnected() = Unit
        })
    }

    companion object {
        private const val KEY_DONE = "done"

        fun create(context: Context, pico: () -> Pico, spiderSense: () -> SpiderSense) =
            InstallReferrerSetup(context, pico, spiderSense)
    }
}
