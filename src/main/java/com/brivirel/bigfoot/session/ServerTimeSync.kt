/*
 * Estimates how far the device clock is from the server clock, using the date header of each HTTP
 * response. The offset is stored in the session context in whole 30-second blocks.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager
import com.brivirel.bigfoot.util.BigFootLog
import okhttp3.Headers
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

internal class ServerTimeSync(private val storage: SessionManager) {

    /**
     * SimpleDateFormat throws on text it cannot read instead of returning null, and
     * recordServerTime catches and logs that exception.
     */
    fun String.parseDate(): Date? {
        val dateFormat = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US)
        return dateFormat.parse(this)
    }

    fun recordServerTime(headers: Headers) {
        try {
            val dateString = headers["date"] ?: return
            val serverTime = dateString.parseDate() ?: return
            val now = System.currentTimeMillis()

            // Difference between local and server clocks, rounded to whole blocks of seconds
            val delta = (now - serverTime.time) / 1000F
            // The value is positive when the local clock is ahead. Example: 44 s gives 44/30 =
            // 1.47, rounded to 1 and stored as 30; -50 s gives -1.67, rounded to -2 and stored as
            // -60.
            val nearestBlock = (delta / SERVER_TIME_BLOCK).roundToInt() * SERVER_TIME_BLOCK

            with(storage) {
                setSessionContext(
                    mapOf(
                        SERVER_TIME_DELTA to nearestBlock.toString()
                    )
                )
            }
        } catch (e: Exception) {
            BigFootLog.logError("Unable to parse date ${headers["date"]} with format E, dd MMM yyyy HH:mm:ss z", e)
        }
    }

    fun handleResponse(response: Response<*>) {
        recordServerTime(response.headers())
    }

    internal companion object {

        const val SERVER_TIME_BLOCK = 30
        const val SERVER_TIME_DELTA = "server_time_delta"
    }
}
