/*
 * Periodically flushes a BigFootSession by consuming a ticker channel on a Default-dispatcher
 * supervisor scope and calling session.report(true) on each tick. start and stop toggle the ticker
 * behind a volatile started flag, so repeated calls to either return early. The interval is read
 * from SessionManager.config in seconds when start runs, so config must already be set.
 */
package com.brivirel.bigfoot.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal class BigFootReporter(
    private val session: BigFootSession
) {

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val flushInterval: Long
        get() = SessionManager.config.eventsBatchSendingInterval
    private var channel: ReceiveChannel<Unit>? = null

    @Volatile
    private var started = false

    fun start() {
        if (started) return

        started = true
        // An interval of 30 seconds becomes 30000 ms, used both as the first delay and as the
        // period between ticks.
        val flushIntervalMills = TimeUnit.SECONDS.toMillis(flushInterval)
        channel = ticker(flushIntervalMills, flushIntervalMills)
        scope.launch {
            channel?.consumeEach {
                flush()
            }
        }
    }

    fun stop() {
        if (!started) return

        // Cancelling the channel ends the consumeEach loop, so the launched coroutine stops
        // flushing.
        channel?.cancel()
        channel = null
        started = false
    }

    suspend fun flush() {
        session.report(true)
    }
}
